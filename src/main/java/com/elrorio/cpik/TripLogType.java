/*
 * Enumerates log categories as constants of a final class whose private constructors fix each
 * instance's name and int code. Static fields initialise in text order: the 24 constants are built
 * first, drawing codes 0 to 23 from swigNext, then swigValues gathers them in the same order, so
 * code n sits at index n. swigToEnum relies on that layout to turn a code back into its constant,
 * and toString gives the name.
 */
package com.elrorio.cpik;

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
   * TripLogTypeMax takes code 23, the count of categories above it, and is itself in swigValues,
   * so swigToEnum(23) returns it rather than throwing.
   */
  public final static TripLogType TripLogTypeMax = new TripLogType("TripLogTypeMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries direct indexing first, guarded by the range test and by checking the stored code, then
   * falls back to a scan that returns the first constant with a matching code; anything else, such
   * as -1 or 24, throws IllegalArgumentException.
   */
  public static TripLogType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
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

  private TripLogType(String swigName, TripLogType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must stay declared after the constants: if this line moved above them, it would run before
   * they are built and capture nulls.
   */
  private static TripLogType[] swigValues = { General, Dijkstra, Traceback, TracebackCoords, MP_Traceback, Minpath, LinkCost, SeedJunctions, CumCost, SeedTrip, HOS, Options, SeedTripCosts, Performance, UKTurn, TurnViaRamp, TripFile, HOSPerformance, Report_EUToll, Report_Detailed, Report_Itinerary, Report_Segments, RampPenalize, TripLogTypeMax };
  private static int swigNext = 0;
}
