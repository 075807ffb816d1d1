/*
 * Holds nine named constants whose numbers are not counted locally but fetched during class
 * initialization, one customers_moduleJNI getter call per constant. toString returns the name,
 * swigValue returns the fetched number, and swigToEnum maps a number back to a constant. If any
 * getter throws, initialization of the class fails, and later uses of the class fail too.
 */
package com.elrorio.cpik.customers;

final class TruckValueBits {
  /**
   * Uses the explicit-number constructor, which sets the counter to the fetched value plus one.
   * Every constant here supplies its own number, so the counter never assigns any of them.
   */
  public static final TruckValueBits TruckValueBits_None = new TruckValueBits("TruckValueBits_None", customers_moduleJNI.TruckValueBits_None_get());
  public static final TruckValueBits TruckValueBits_UnitType = new TruckValueBits("TruckValueBits_UnitType", customers_moduleJNI.TruckValueBits_UnitType_get());
  public static final TruckValueBits TruckValueBits_TruckSpeedUnitType = new TruckValueBits("TruckValueBits_TruckSpeedUnitType", customers_moduleJNI.TruckValueBits_TruckSpeedUnitType_get());
  public static final TruckValueBits TruckValueBits_Reserved2 = new TruckValueBits("TruckValueBits_Reserved2", customers_moduleJNI.TruckValueBits_Reserved2_get());
  public static final TruckValueBits TruckValueBits_Reserved3 = new TruckValueBits("TruckValueBits_Reserved3", customers_moduleJNI.TruckValueBits_Reserved3_get());
  public static final TruckValueBits TruckValueBits_Reserved4 = new TruckValueBits("TruckValueBits_Reserved4", customers_moduleJNI.TruckValueBits_Reserved4_get());
  public static final TruckValueBits TruckValueBits_Reserved5 = new TruckValueBits("TruckValueBits_Reserved5", customers_moduleJNI.TruckValueBits_Reserved5_get());
  public static final TruckValueBits TruckValueBits_Reserved6 = new TruckValueBits("TruckValueBits_Reserved6", customers_moduleJNI.TruckValueBits_Reserved6_get());
  public static final TruckValueBits TruckValueBits_Reserved7 = new TruckValueBits("TruckValueBits_Reserved7", customers_moduleJNI.TruckValueBits_Reserved7_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The direct check hits only for a constant whose fetched number equals its position in
   * swigValues. Any other number goes to the linear scan, and a number that no listed constant
   * holds ends in the exception.
   */
  public static TruckValueBits swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TruckValueBits.class + " with value " + swigValue);
  }

  private TruckValueBits(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TruckValueBits(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TruckValueBits(String swigName, TruckValueBits swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TruckValueBits[] swigValues = { TruckValueBits_None, TruckValueBits_UnitType, TruckValueBits_TruckSpeedUnitType, TruckValueBits_Reserved2, TruckValueBits_Reserved3, TruckValueBits_Reserved4, TruckValueBits_Reserved5, TruckValueBits_Reserved6, TruckValueBits_Reserved7 };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
