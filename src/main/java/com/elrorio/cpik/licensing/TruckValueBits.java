/*
 * Wraps nine constants whose int codes are not numbered locally but read from license_moduleJNI
 * getters while the class initializes. Loading this class therefore runs those nine calls first.
 * Each constant keeps its name for toString and its fetched code for swigValue. swigToEnum maps a
 * code back to the constant by position when possible, else by scanning.
 */
package com.elrorio.cpik.licensing;

final class TruckValueBits {
  /**
   * Every constant here uses the two-argument constructor, so its code is exactly what its getter
   * returns. swigNext is moved to that code + 1 after each one.
   */
  public final static TruckValueBits TruckValueBits_None = new TruckValueBits("TruckValueBits_None", license_moduleJNI.TruckValueBits_None_get());
  public final static TruckValueBits TruckValueBits_UnitType = new TruckValueBits("TruckValueBits_UnitType", license_moduleJNI.TruckValueBits_UnitType_get());
  public final static TruckValueBits TruckValueBits_TruckSpeedUnitType = new TruckValueBits("TruckValueBits_TruckSpeedUnitType", license_moduleJNI.TruckValueBits_TruckSpeedUnitType_get());
  public final static TruckValueBits TruckValueBits_Reserved2 = new TruckValueBits("TruckValueBits_Reserved2", license_moduleJNI.TruckValueBits_Reserved2_get());
  public final static TruckValueBits TruckValueBits_Reserved3 = new TruckValueBits("TruckValueBits_Reserved3", license_moduleJNI.TruckValueBits_Reserved3_get());
  public final static TruckValueBits TruckValueBits_Reserved4 = new TruckValueBits("TruckValueBits_Reserved4", license_moduleJNI.TruckValueBits_Reserved4_get());
  public final static TruckValueBits TruckValueBits_Reserved5 = new TruckValueBits("TruckValueBits_Reserved5", license_moduleJNI.TruckValueBits_Reserved5_get());
  public final static TruckValueBits TruckValueBits_Reserved6 = new TruckValueBits("TruckValueBits_Reserved6", license_moduleJNI.TruckValueBits_Reserved6_get());
  public final static TruckValueBits TruckValueBits_Reserved7 = new TruckValueBits("TruckValueBits_Reserved7", license_moduleJNI.TruckValueBits_Reserved7_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static TruckValueBits swigToEnum(int swigValue) {
    // The shortcut only hits when a fetched code equals the constant's position in swigValues.
    // When a code differs from its position, the check fails and the scan over all nine entries
    // finds the match. A code held by no constant falls through to the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TruckValueBits.class + " with value " + swigValue);
  }

  private TruckValueBits(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Stores the supplied code unchanged and advances the counter past it.
   */
  private TruckValueBits(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TruckValueBits(String swigName, TruckValueBits swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Listed in declaration order. Because codes come from outside, entries are not guaranteed to
   * sit at the index equal to their code.
   */
  private static TruckValueBits[] swigValues = { TruckValueBits_None, TruckValueBits_UnitType, TruckValueBits_TruckSpeedUnitType, TruckValueBits_Reserved2, TruckValueBits_Reserved3, TruckValueBits_Reserved4, TruckValueBits_Reserved5, TruckValueBits_Reserved6, TruckValueBits_Reserved7 };
  /**
   * Runs after the constants are built, so the reset does not alter any fetched code.
   */
  private static int swigNext = 0;
}
