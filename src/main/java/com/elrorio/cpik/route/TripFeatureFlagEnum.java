/*
 * Provides a closed set of feature flags as constants of a class whose constructors are private,
 * so only the four constants below exist. Each constant takes the next integer from a counter as
 * it is created, toString returns its name, and swigToEnum maps an integer back to the matching
 * constant.
 */
package com.elrorio.cpik.route;

final class TripFeatureFlagEnum {
  public final static TripFeatureFlagEnum Expanded_Hist_Speeds = new TripFeatureFlagEnum("Expanded_Hist_Speeds");
  public final static TripFeatureFlagEnum Turn_Radius = new TripFeatureFlagEnum("Turn_Radius");
  public final static TripFeatureFlagEnum FiftyThreeFoot_State_Exceptions = new TripFeatureFlagEnum("FiftyThreeFoot_State_Exceptions");
  /**
   * Created last, so its value is 3, the number of constants declared before it.
   */
  public final static TripFeatureFlagEnum Max = new TripFeatureFlagEnum("Max");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * swigToEnum(2) finds FiftyThreeFoot_State_Exceptions directly in its array slot, while -1 or 4
   * fails the bounds check, matches nothing in the scan and throws IllegalArgumentException.
   */
  public static TripFeatureFlagEnum swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TripFeatureFlagEnum.class + " with value " + swigValue);
  }

  private TripFeatureFlagEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TripFeatureFlagEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private TripFeatureFlagEnum(String swigName, TripFeatureFlagEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay below the constants, because static fields initialize in textual order and an array
   * placed earlier would hold nulls.
   */
  private static TripFeatureFlagEnum[] swigValues = { Expanded_Hist_Speeds, Turn_Radius, FiftyThreeFoot_State_Exceptions, Max };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
