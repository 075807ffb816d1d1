/*
 * Names the trip logging categories as a closed set of constants, each carrying a name for
 * toString and an int from swigValue, with swigToEnum turning an int back into the shared
 * instance. The constructors are private, so the declared instances are the only ones, and ==
 * compares them correctly.
 */
package com.elrorio.cpik.customers;

final class TripLogType {
  /**
   * Each name-only constant takes the next counter value in declaration order, so General is 0,
   * RampPenalize is 22 and TripLogTypeMax is 23. Inserting a constant renumbers every constant
   * after it.
   */
  public static final TripLogType General = new TripLogType("General");
  public static final TripLogType Dijkstra = new TripLogType("Dijkstra");
  public static final TripLogType Traceback = new TripLogType("Traceback");
  public static final TripLogType TracebackCoords = new TripLogType("TracebackCoords");
  public static final TripLogType MP_Traceback = new TripLogType("MP_Traceback");
  public static final TripLogType Minpath = new TripLogType("Minpath");
  public static final TripLogType LinkCost = new TripLogType("LinkCost");
  public static final TripLogType SeedJunctions = new TripLogType("SeedJunctions");
  public static final TripLogType CumCost = new TripLogType("CumCost");
  public static final TripLogType SeedTrip = new TripLogType("SeedTrip");
  public static final TripLogType HOS = new TripLogType("HOS");
  public static final TripLogType Options = new TripLogType("Options");
  public static final TripLogType SeedTripCosts = new TripLogType("SeedTripCosts");
  public static final TripLogType Performance = new TripLogType("Performance");
  public static final TripLogType UKTurn = new TripLogType("UKTurn");
  public static final TripLogType TurnViaRamp = new TripLogType("TurnViaRamp");
  public static final TripLogType TripFile = new TripLogType("TripFile");
  public static final TripLogType HOSPerformance = new TripLogType("HOSPerformance");
  public static final TripLogType Report_EUToll = new TripLogType("Report_EUToll");
  public static final TripLogType Report_Detailed = new TripLogType("Report_Detailed");
  public static final TripLogType Report_Itinerary = new TripLogType("Report_Itinerary");
  public static final TripLogType Report_Segments = new TripLogType("Report_Segments");
  public static final TripLogType RampPenalize = new TripLogType("RampPenalize");
  public static final TripLogType TripLogTypeMax = new TripLogType("TripLogTypeMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the instance held in the static field, not a new object. For example, swigToEnum(2)
   * passes the direct check because swigValues[2] is Traceback, whose number is 2.
   */
  public static TripLogType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // This scan is reached only when the number is out of range or its constant sits at a
    // different array position. It checks every entry and returns the first match.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TripLogType.class + " with value " + swigValue);
  }

  private TripLogType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private TripLogType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's number, giving two names for one value, and moves the counter past
   * that value.
   */
  private TripLogType(String swigName, TripLogType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TripLogType[] swigValues = { General, Dijkstra, Traceback, TracebackCoords, MP_Traceback, Minpath, LinkCost, SeedJunctions, CumCost, SeedTrip, HOS, Options, SeedTripCosts, Performance, UKTurn, TurnViaRamp, TripFile, HOSPerformance, Report_EUToll, Report_Detailed, Report_Itinerary, Report_Segments, RampPenalize, TripLogTypeMax };
  /**
   * This initializer runs after all the constants are built. Their numbering therefore started
   * from the field's default of zero, and this line only resets the counter afterwards.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
