/*
 * Lists 24 log-category constants as an enum-like class whose int codes run from General at 0 to
 * TripLogTypeMax at 23. A static counter assigns each code as its constant is built in declaration
 * order. swigToEnum turns a code back into its constant, and toString yields the name given at
 * construction.
 */
package com.elrorio.cpik.site;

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
   * Inserting or reordering constants above this one shifts every later code by one, since the
   * codes come from position alone.
   */
  public final static TripLogType TripLogTypeMax = new TripLogType("TripLogTypeMax");

  private final String swigName;
  private final int swigValue;
  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Every code here equals its array index, so the first check normally succeeds: swigToEnum(10)
   * returns HOS directly. The loop only matters for constants whose code differs from their
   * position. A code outside 0..23 fails both and throws IllegalArgumentException.
   */
  public static TripLogType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TripLogType.class + " with value " + swigValue);
  }

  /**
   * Takes the next counter value and then advances the counter, so General gets 0 and Dijkstra
   * gets 1.
   */
  private TripLogType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Lets a constant carry an explicit code and makes the next implicit constant continue from that
   * code plus one.
   */
  private TripLogType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives the new constant the same code as an existing one; swigToEnum would then return
   * whichever of them comes first in swigValues.
   */
  private TripLogType(String swigName, TripLogType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static TripLogType[] swigValues = { General, Dijkstra, Traceback, TracebackCoords, MP_Traceback, Minpath, LinkCost, SeedJunctions, CumCost, SeedTrip, HOS, Options, SeedTripCosts, Performance, UKTurn, TurnViaRamp, TripFile, HOSPerformance, Report_EUToll, Report_Detailed, Report_Itinerary, Report_Segments, RampPenalize, TripLogTypeMax };
  private static int swigNext = 0;
}
