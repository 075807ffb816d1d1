/*
 * Defines seventeen HOS clock constants as instances of a final class, each with a name and an int
 * code. Only the first code comes from geofence_moduleJNI at class initialization; every later
 * constant takes the next integer in declaration order. swigToEnum turns a code back into its
 * constant, and toString gives the name.
 */
package com.elrorio.cpik.geofence;

final class eHOSClocks {
  /**
   * Its explicit-value constructor sets swigNext to the fetched code plus one, which seeds the
   * numbering of all the constants below.
   */
  public final static eHOSClocks eConsecutiveOffDutyTime = new eHOSClocks("eConsecutiveOffDutyTime", geofence_moduleJNI.eHOSClocks_eConsecutiveOffDutyTime_get());
  /**
   * If the getter returned 5, this would be 6, eOnOffDutyInDay would be 7, and eHosClockMax would
   * be 21, that is, the base plus 16.
   */
  public final static eHOSClocks eDrivingInDay = new eHOSClocks("eDrivingInDay");
  public final static eHOSClocks eOnOffDutyInDay = new eHOSClocks("eOnOffDutyInDay");
  public final static eHOSClocks eOnDutyInWeek = new eHOSClocks("eOnDutyInWeek");
  public final static eHOSClocks eConsecutiveOnDuty = new eHOSClocks("eConsecutiveOnDuty");
  public final static eHOSClocks eCanadaWindowOnDutyTime = new eHOSClocks("eCanadaWindowOnDutyTime");
  public final static eHOSClocks eCanadaDayOffViolation = new eHOSClocks("eCanadaDayOffViolation");
  public final static eHOSClocks eCanadaTimeUntilFullDayBreak = new eHOSClocks("eCanadaTimeUntilFullDayBreak");
  public final static eHOSClocks eTimeUntilAvailable = new eHOSClocks("eTimeUntilAvailable");
  public final static eHOSClocks eDrivingInWeek = new eHOSClocks("eDrivingInWeek");
  public final static eHOSClocks eOnDutyInDay = new eHOSClocks("eOnDutyInDay");
  public final static eHOSClocks eConsecutiveDriving = new eHOSClocks("eConsecutiveDriving");
  public final static eHOSClocks eDrivingFortnightly = new eHOSClocks("eDrivingFortnightly");
  public final static eHOSClocks eSplitRestTaken = new eHOSClocks("eSplitRestTaken");
  public final static eHOSClocks eDailySplitRestTaken = new eHOSClocks("eDailySplitRestTaken");
  public final static eHOSClocks eOnDutyStopped = new eHOSClocks("eOnDutyStopped");
  public final static eHOSClocks eHosClockMax = new eHOSClocks("eHosClockMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index lookup hits only when the base code is 0, since only then does each code equal its
   * position. With any other base, every call falls through to the scan; with base 5, for example,
   * code 6 fails the index check and the scan matches eDrivingInDay on its second comparison.
   */
  public static eHOSClocks swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eHOSClocks.class + " with value " + swigValue);
  }

  private eHOSClocks(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eHOSClocks(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eHOSClocks(String swigName, eHOSClocks swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * The order here must match declaration order so that positions line up with codes when the base
   * is 0.
   */
  private static eHOSClocks[] swigValues = { eConsecutiveOffDutyTime, eDrivingInDay, eOnOffDutyInDay, eOnDutyInWeek, eConsecutiveOnDuty, eCanadaWindowOnDutyTime, eCanadaDayOffViolation, eCanadaTimeUntilFullDayBreak, eTimeUntilAvailable, eDrivingInWeek, eOnDutyInDay, eConsecutiveDriving, eDrivingFortnightly, eSplitRestTaken, eDailySplitRestTaken, eOnDutyStopped, eHosClockMax };
  private static int swigNext = 0;
}
