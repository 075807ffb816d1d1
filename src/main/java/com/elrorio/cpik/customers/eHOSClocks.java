/*
 * Enumerates seventeen clock constants. Only the first constant's number is fetched from
 * customers_moduleJNI, and the rest count upward from it in declaration order. Each instance gives
 * its name via toString and its number via swigValue, and swigToEnum maps a number back to an
 * instance. A throwing getter makes class initialization fail.
 */
package com.elrorio.cpik.customers;

final class eHOSClocks {
  /**
   * The explicit-number constructor sets the counter to the fetched value plus one, so the
   * name-only constants below continue from it. If the getter returns k, eDrivingInDay is k+1 and
   * eHosClockMax is k+16.
   */
  public static final eHOSClocks eConsecutiveOffDutyTime = new eHOSClocks("eConsecutiveOffDutyTime", customers_moduleJNI.eHOSClocks_eConsecutiveOffDutyTime_get());
  public static final eHOSClocks eDrivingInDay = new eHOSClocks("eDrivingInDay");
  public static final eHOSClocks eOnOffDutyInDay = new eHOSClocks("eOnOffDutyInDay");
  public static final eHOSClocks eOnDutyInWeek = new eHOSClocks("eOnDutyInWeek");
  public static final eHOSClocks eConsecutiveOnDuty = new eHOSClocks("eConsecutiveOnDuty");
  public static final eHOSClocks eCanadaWindowOnDutyTime = new eHOSClocks("eCanadaWindowOnDutyTime");
  public static final eHOSClocks eCanadaDayOffViolation = new eHOSClocks("eCanadaDayOffViolation");
  public static final eHOSClocks eCanadaTimeUntilFullDayBreak = new eHOSClocks("eCanadaTimeUntilFullDayBreak");
  public static final eHOSClocks eTimeUntilAvailable = new eHOSClocks("eTimeUntilAvailable");
  public static final eHOSClocks eDrivingInWeek = new eHOSClocks("eDrivingInWeek");
  public static final eHOSClocks eOnDutyInDay = new eHOSClocks("eOnDutyInDay");
  public static final eHOSClocks eConsecutiveDriving = new eHOSClocks("eConsecutiveDriving");
  public static final eHOSClocks eDrivingFortnightly = new eHOSClocks("eDrivingFortnightly");
  public static final eHOSClocks eSplitRestTaken = new eHOSClocks("eSplitRestTaken");
  public static final eHOSClocks eDailySplitRestTaken = new eHOSClocks("eDailySplitRestTaken");
  public static final eHOSClocks eOnDutyStopped = new eHOSClocks("eOnDutyStopped");
  public static final eHOSClocks eHosClockMax = new eHOSClocks("eHosClockMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * When k is 0, each number equals its array position and the direct check resolves in one step.
   * For k = 5, swigToEnum(5) finds eCanadaWindowOnDutyTime holding 10 at index 5, misses, and the
   * scan then returns eConsecutiveOffDutyTime.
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

  private static eHOSClocks[] swigValues = { eConsecutiveOffDutyTime, eDrivingInDay, eOnOffDutyInDay, eOnDutyInWeek, eConsecutiveOnDuty, eCanadaWindowOnDutyTime, eCanadaDayOffViolation, eCanadaTimeUntilFullDayBreak, eTimeUntilAvailable, eDrivingInWeek, eOnDutyInDay, eConsecutiveDriving, eDrivingFortnightly, eSplitRestTaken, eDailySplitRestTaken, eOnDutyStopped, eHosClockMax };
  /**
   * This runs after the constants, so it resets the counter only once their numbering is done.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
