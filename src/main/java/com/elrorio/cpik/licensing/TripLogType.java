/*
 * Names twenty-four log categories, each an object carrying its name and an int code. toString
 * gives the name and swigToEnum maps a code back to the shared instance. Codes 0 through 23 are
 * assigned in declaration order as each single-argument constructor bumps swigNext. Inserting a
 * constant mid-list therefore shifts every later code and must be mirrored in swigValues.
 */
package com.elrorio.cpik.licensing;

final class TripLogType {
  public final static TripLogType General = new TripLogType("General");
  public final static TripLogType Dijkstra = new TripLogType("Dijkstra");
  public final static TripLogType Traceback = new TripLogType("Traceback");
  public final static TripLogType TracebackCoords = new TripLogType("TracebackCoords");
  public final static TripLogType MP_Traceback = new TripLogType("MP_Traceback");
  public final static TripLogType Minpath = new TripLogType("Minpath");
  public final static TripLogType LinkCost = new TripLogType("LinkCost");
  public final static TripLogType SeedJunctions = new TripLogType("SeedJunctions");
  public final static TripLogType CumCost = new TripLogType("CumCost");
  public final static TripLogType SeedTrip = new TripLogType("SeedTrip");
  public final static TripLogType HOS = new TripLogType("HOS");
  public final static TripLogType Options = new TripLogType("Options");
  public final static TripLogType SeedTripCosts = new TripLogType("SeedTripCosts");
  public final static TripLogType Performance = new TripLogType("Performance");
  public final static TripLogType UKTurn = new TripLogType("UKTurn");
  public final static TripLogType TurnViaRamp = new TripLogType("TurnViaRamp");
  public final static TripLogType TripFile = new TripLogType("TripFile");
  public final static TripLogType HOSPerformance = new TripLogType("HOSPerformance");
  public final static TripLogType Report_EUToll = new TripLogType("Report_EUToll");
  public final static TripLogType Report_Detailed = new TripLogType("Report_Detailed");
  public final static TripLogType Report_Itinerary = new TripLogType("Report_Itinerary");
  public final static TripLogType Report_Segments = new TripLogType("Report_Segments");
  public final static TripLogType RampPenalize = new TripLogType("RampPenalize");
  /**
   * Receives code 23, equal to the number of constants declared before it.
   */
  public final static TripLogType TripLogTypeMax = new TripLogType("TripLogTypeMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static TripLogType swigToEnum(int swigValue) {
    // Succeeds for every code from 0 to 23, since each code equals its position in swigValues.
    // Values such as -1 or 24 fall through to the scan, match nothing, and end in
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TripLogType.class + " with value " + swigValue);
  }

  private TripLogType(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  /**
   * Sets an explicit code and moves the counter past it. A constant declared next with the
   * one-argument constructor would get swigValue + 1.
   */
  private TripLogType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's code, giving two names for one value. swigToEnum then returns
   * whichever of them the slot check or the scan reaches first.
   */
  private TripLogType(String swigName, TripLogType swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must list the constants in declaration order so each sits at the index equal to its code,
   * which keeps swigToEnum on its shortcut.
   */
  private static TripLogType[] swigValues = { General, Dijkstra, Traceback, TracebackCoords, MP_Traceback, Minpath, LinkCost, SeedJunctions, CumCost, SeedTrip, HOS, Options, SeedTripCosts, Performance, UKTurn, TurnViaRamp, TripFile, HOSPerformance, Report_EUToll, Report_Detailed, Report_Itinerary, Report_Segments, RampPenalize, TripLogTypeMax };
  /**
   * This runs only after all constants are initialized, so their codes were counted from the
   * field's default 0 and are not affected by the reset.
   */
  private static int swigNext = 0;
}
