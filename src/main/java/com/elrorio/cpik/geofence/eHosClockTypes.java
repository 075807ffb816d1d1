/*
 * Defines three clock type constants, eHosClocTypePrimary, eHosClockTypeSecondary and
 * eHosClockTypeMax, with codes 0, 1 and 2 from declaration order. Each is a shared instance of a
 * final class. swigToEnum converts a code back to its instance, and toString returns the name.
 */
package com.elrorio.cpik.geofence;

final class eHosClockTypes {
  public final static eHosClockTypes eHosClocTypePrimary = new eHosClockTypes("eHosClocTypePrimary");
  public final static eHosClockTypes eHosClockTypeSecondary = new eHosClockTypes("eHosClockTypeSecondary");
  public final static eHosClockTypes eHosClockTypeMax = new eHosClockTypes("eHosClockTypeMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Codes 0 to 2 resolve through the index check. Anything else, such as 3 or -1, scans without a
   * match and throws.
   */
  public static eHosClockTypes swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eHosClockTypes.class + " with value " + swigValue);
  }

  private eHosClockTypes(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eHosClockTypes(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eHosClockTypes(String swigName, eHosClockTypes swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static eHosClockTypes[] swigValues = { eHosClocTypePrimary, eHosClockTypeSecondary, eHosClockTypeMax };
  /**
   * Its initializer runs after the constants, so their codes come from the default value of 0.
   */
  private static int swigNext = 0;
}
