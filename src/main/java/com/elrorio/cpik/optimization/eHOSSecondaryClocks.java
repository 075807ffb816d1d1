/*
 * Holds four secondary clock constants. The first reads its code from optimization_moduleJNI, and
 * the other three follow at one, two and three above it. swigValue(), toString() and swigToEnum
 * map between constants, codes and names.
 */
package com.elrorio.cpik.optimization;

final class eHOSSecondaryClocks {
  /**
   * Setting swigNext to this code plus one here is what numbers the three constants below.
   */
  public final static eHOSSecondaryClocks eDrivingInDaySecondary = new eHOSSecondaryClocks("eDrivingInDaySecondary", optimization_moduleJNI.eHOSSecondaryClocks_eDrivingInDaySecondary_get());
  public final static eHOSSecondaryClocks eOnOffDutyInDaySecondary = new eHOSSecondaryClocks("eOnOffDutyInDaySecondary");
  public final static eHOSSecondaryClocks eOnDutyInWeekSecondary = new eHOSSecondaryClocks("eOnDutyInWeekSecondary");
  /**
   * Its code is the first constant's code plus 3.
   */
  public final static eHOSSecondaryClocks eHosSecondaryClockMax = new eHOSSecondaryClocks("eHosSecondaryClockMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the first code is not 0, codes and indices differ, so lookups go through the scan; for
   * example, with a first code of 1, swigToEnum(1) finds code 2 at index 1 and scans back to index
   * 0. A code outside the four assigned ones throws.
   */
  public static eHOSSecondaryClocks swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eHOSSecondaryClocks.class + " with value " + swigValue);
  }

  private eHOSSecondaryClocks(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eHOSSecondaryClocks(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eHOSSecondaryClocks(String swigName, eHOSSecondaryClocks swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static eHOSSecondaryClocks[] swigValues = { eDrivingInDaySecondary, eOnOffDutyInDaySecondary, eOnDutyInWeekSecondary, eHosSecondaryClockMax };
  private static int swigNext = 0;
}
