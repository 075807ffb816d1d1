/*
 * Lists the trip log categories as fixed instances of a final class, each pairing its name with an
 * int code. No constant passes an explicit value, so codes run from 0 for General to 23 for
 * TripLogTypeMax in declaration order. As a result, each constant's position in swigValues equals
 * its code. swigToEnum turns a code back into the shared instance, so callers can compare results
 * with ==.
 */
package com.elrorio.cpik.geofence;

final class TripLogType {
  /**
   * Each constant built with the name-only constructor takes the current swigNext and advances it,
   * so inserting a constant here shifts the code of every one after it.
   */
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
  public final static TripLogType TripLogTypeMax = new TripLogType("TripLogTypeMax");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Because codes equal array positions here, any code from 0 to 23 is found by the first check;
   * for example, 13 gives Performance. The scan runs only for codes outside that range, and those
   * always end in the exception.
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
   * This reads swigNext while class initialization is still running, and the static field's
   * default of 0 gives General its code.
   */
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
   * The constants must be listed in code order for the indexed lookup in swigToEnum to hit. The
   * array is filled after all constants exist, so no entry is null.
   */
  private static TripLogType[] swigValues = { General, Dijkstra, Traceback, TracebackCoords, MP_Traceback, Minpath, LinkCost, SeedJunctions, CumCost, SeedTrip, HOS, Options, SeedTripCosts, Performance, UKTurn, TurnViaRamp, TripFile, HOSPerformance, Report_EUToll, Report_Detailed, Report_Itinerary, Report_Segments, RampPenalize, TripLogTypeMax };
  private static int swigNext = 0;
}
