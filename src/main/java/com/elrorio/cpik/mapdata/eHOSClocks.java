/*
 * Seventeen hours-of-service clock constants with names and int codes, plus lookup from a code
 * back to its constant. Only the first constant's code comes from a mapdata_moduleJNI getter. Each
 * later constant continues the counter from there, so the codes form one unbroken run starting at
 * that value.
 */
package com.elrorio.cpik.mapdata;

final class eHOSClocks {
  /**
   * The explicit-code constructor sets the counter to this code plus one. If the getter returns v,
   * eDrivingInDay gets v+1, eOnDutyStopped gets v+15 and eHosClockMax gets v+16.
   */
  public final static eHOSClocks eConsecutiveOffDutyTime = new eHOSClocks("eConsecutiveOffDutyTime", mapdata_moduleJNI.eHOSClocks_eConsecutiveOffDutyTime_get());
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

  public static eHOSClocks swigToEnum(int swigValue) {
    // Positions in swigValues run from 0, so this direct hit applies only when the first code is
    // 0. For any other start, every lookup falls through to the scan, which still finds codes v
    // through v+16 and throws for anything else.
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

  private static eHOSClocks[] swigValues = { eConsecutiveOffDutyTime, eDrivingInDay, eOnOffDutyInDay, eOnDutyInWeek, eConsecutiveOnDuty, eCanadaWindowOnDutyTime, eCanadaDayOffViolation, eCanadaTimeUntilFullDayBreak, eTimeUntilAvailable, eDrivingInWeek, eOnDutyInDay, eConsecutiveDriving, eDrivingFortnightly, eSplitRestTaken, eDailySplitRestTaken, eOnDutyStopped, eHosClockMax };
  /**
   * This runs after the seventeen constants are built and returns the counter from v+17 to 0. The
   * codes already assigned above are not affected.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
