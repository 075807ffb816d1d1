/*
 * Names four secondary clock identifiers as instances of a final class, each with a name and an
 * int code. The first code is read from the native layer when the class initializes, and the other
 * three follow it as consecutive integers. A lookup by code through swigToEnum therefore works for
 * whatever base value the native side reports.
 */
package com.elrorio.cpik.speech;

final class eHOSSecondaryClocks {
  /**
   * If this native call returns v, the next three constants receive v+1, v+2 and v+3, ending with
   * eHosSecondaryClockMax.
   */
  public final static eHOSSecondaryClocks eDrivingInDaySecondary = new eHOSSecondaryClocks("eDrivingInDaySecondary", speech_moduleJNI.eHOSSecondaryClocks_eDrivingInDaySecondary_get());
  public final static eHOSSecondaryClocks eOnOffDutyInDaySecondary = new eHOSSecondaryClocks("eOnOffDutyInDaySecondary");
  public final static eHOSSecondaryClocks eOnDutyInWeekSecondary = new eHOSSecondaryClocks("eOnDutyInWeekSecondary");
  public final static eHOSSecondaryClocks eHosSecondaryClockMax = new eHOSSecondaryClocks("eHosSecondaryClockMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Throws IllegalArgumentException for any code outside the range v to v+3.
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

  private static eHOSSecondaryClocks[] swigValues = { eDrivingInDaySecondary, eOnOffDutyInDaySecondary, eOnDutyInWeekSecondary, eHosSecondaryClockMax };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
