/*
 * Lists the unit categories Length through Volume as constants numbered 0 to 7 in declaration
 * order. Each instance exposes its name through toString and its number through swigValue, and
 * swigToEnum maps a number back to the instance.
 */
package com.elrorio.cpik.customers;

final class TripUnitsOptions {
  public static final TripUnitsOptions Length = new TripUnitsOptions("Length");
  public static final TripUnitsOptions Height = new TripUnitsOptions("Height");
  public static final TripUnitsOptions Width = new TripUnitsOptions("Width");
  public static final TripUnitsOptions Weight = new TripUnitsOptions("Weight");
  public static final TripUnitsOptions WeightPerAxle = new TripUnitsOptions("WeightPerAxle");
  public static final TripUnitsOptions Speed = new TripUnitsOptions("Speed");
  public static final TripUnitsOptions ReportedDistance = new TripUnitsOptions("ReportedDistance");
  public static final TripUnitsOptions Volume = new TripUnitsOptions("Volume");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For 0 to 7 the direct array check succeeds at once, so 5 yields Speed. For 8 or a negative
   * number it skips to the scan, finds nothing, and throws IllegalArgumentException naming the
   * class and the value.
   */
  public static TripUnitsOptions swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TripUnitsOptions.class + " with value " + swigValue);
  }

  private TripUnitsOptions(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TripUnitsOptions(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TripUnitsOptions(String swigName, TripUnitsOptions swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The entries are in numbering order, and that is what lets the direct check in swigToEnum hit
   * without scanning.
   */
  private static TripUnitsOptions[] swigValues = { Length, Height, Width, Weight, WeightPerAxle, Speed, ReportedDistance, Volume };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
