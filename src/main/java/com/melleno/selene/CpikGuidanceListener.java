/*
 * Passes the navigation library's guidance callbacks to the ETA request given in the constructor.
 * Only the stop arrival status change does real work: its stop list becomes the ETA result through
 * the request's calculationComplete. Every other callback only writes a log line. The request
 * creates and registers this listener just before it starts the route calculation, and its close
 * unregisters it again.
 */
package com.melleno.selene;

import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;
import com.elrorio.cpik.guidance.ArrivalStatus;
import com.elrorio.cpik.guidance.Country;
import com.elrorio.cpik.guidance.GuidanceListener;
import com.elrorio.cpik.guidance.LaneAssistInfo;
import com.elrorio.cpik.guidance.OverSpeedLimitWarning;
import com.elrorio.cpik.guidance.PositionInfo;
import com.elrorio.cpik.guidance.Road;
import com.elrorio.cpik.guidance.SafetyCamera;
import com.elrorio.cpik.guidance.TruckWarning;
import com.elrorio.cpik.guidance.TurnInstruction;

import java.util.Date;

public class CpikGuidanceListener extends GuidanceListener {
    /**
     * The request that receives the arrival status. It is set once in the constructor and used
     * without a null check, so a null request throws a NullPointerException on the first arrival
     * status change.
     */
    CpikAdvancedEtaRequest m_request;

    /**
     * Log module id passed to every CLogger call here; it has the same value as the request
     * class's MODULE.
     */
    static int MODULE = 100039;

    public CpikGuidanceListener(CpikAdvancedEtaRequest request) {
        m_request = request;
    }

    @Override
    public void onStopArrivalStatusChange(StopList stopList) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onStopArrivalStatusChange()");

        // calculationComplete cancels the request's pending timeout under the request's lock and
        // builds and sends the stop ETA result. It then runs close, which unregisters this
        // listener and clears the stops. A later timeout therefore finds no handler and sends
        // nothing.
        m_request.calculationComplete(stopList);
    }

    /**
     * The callbacks from here down only log. Several of them call toString or name on their
     * argument, so a null argument from the library would throw inside the callback.
     */
    @Override
    public void onSafetyCamUpdate(SafetyCamera safetyCamera) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onSafetyCamUpdate() - " + safetyCamera.toString());
    }

    @Override
    public void onTruckWarningUpdate(TruckWarning truckWarning) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onTruckWarningUpdate() - " + truckWarning.toString());
    }

    @Override
    public void onShowLaneAssist(LaneAssistInfo laneassiststatus) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onShowLaneAssist() - " + laneassiststatus.toString());
    }

    @Override
    public void onHideLaneAssist() {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onHideLaneAssist()");
    }

    @Override
    public void onETAChanged(Date newETA) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onETAChanged() - " + newETA.toString());
    }

    @Override
    public void onEstimatedTravelTimeUpdated(int hours, int minutes) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onEstimatedTravelTimeUpdated() - H:" + hours + ", M:" + minutes);
    }

    @Override
    public void onDistanceToDestinationUpdated(double distance) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onDistanceToDestinationUpdated() - " + distance);
    }

    @Override
    public void onArrivedAtStop(boolean isFinalStop, ArrivalStatus arrivalStatus, Stop stop) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onArrivedAtStop() - Final:" + isFinalStop + ", Status:" + arrivalStatus.name() + ", Stop:" + stop.toString());
    }

    @Override
    public void onPositionUpdate(PositionInfo positionInfo) {
        // Position updates are logged at level 600, as are turn instructions and road class
        // changes; the other callbacks log at 500.
        CLogger.Log(600, MODULE, "CpikGuidanceListener::onPositionUpdate() - " + positionInfo.toString());
    }

    @Override
    public void onTurnInstructionEvent(TurnInstruction turnInstruction) {
        CLogger.Log(600, MODULE, "CpikGuidanceListener::onTurnInstructionEvent() - " + turnInstruction.toString());
    }

    @Override
    public void onOverSpeedLimitEvent(OverSpeedLimitWarning flag) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onOverSpeedLimitEvent() - " + flag.toString());
    }

    @Override
    public void onCrossedCountryBorder(Country newCountry) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onCrossedCountryBorder() - " + newCountry.toString());
    }

    @Override
    public void onTrafficInfoProcessedForCurrentRoute() {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onTrafficInfoProcessedForCurrentRoute()");
    }

    @Override
    public void onTrafficInfoProcessedForAltRoute(int etaMinutes) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onTrafficInfoProcessedForAltRoute() - ETA:" + etaMinutes);
    }

    @Override
    public void onSpeedLimitChanged(int limit, int truckLimit) {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onSpeedLimitChanged() - Limit:" + limit + ", Truck:" + truckLimit);
    }

    @Override
    public void onItineraryUpdated() {
        CLogger.Log(500, MODULE, "CpikGuidanceListener::onItineraryUpdated()");
    }

    @Override
    public void onRoadClassChanged(Road.RoadClass previousRoadClass, Road.RoadClass currentRoadClass) {
        CLogger.Log(600, MODULE, "CpikGuidanceListener::onRoadClassChanged() - Old:" + previousRoadClass.toString() + ", New:" + currentRoadClass.toString());
    }
}
