// Stand-in for the navigation engine's GuidanceListener: guidance callbacks.
package com.elrorio.cpik.guidance;

import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuidanceListener {
    private static final List<GuidanceListener> s_listeners = new ArrayList<GuidanceListener>();

    public static void registerListener(GuidanceListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(GuidanceListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    public void onStopArrivalStatusChange(StopList stops) {
    }

    public void onSafetyCamUpdate(SafetyCamera camera) {
    }

    public void onTruckWarningUpdate(TruckWarning warning) {
    }

    public void onShowLaneAssist(LaneAssistInfo info) {
    }

    public void onHideLaneAssist() {
    }

    public void onETAChanged(Date eta) {
    }

    public void onEstimatedTravelTimeUpdated(int hours, int minutes) {
    }

    public void onDistanceToDestinationUpdated(double distance) {
    }

    public void onArrivedAtStop(boolean isDestination, ArrivalStatus status, Stop stop) {
    }

    public void onPositionUpdate(PositionInfo position) {
    }

    public void onTurnInstructionEvent(TurnInstruction instruction) {
    }

    public void onOverSpeedLimitEvent(OverSpeedLimitWarning warning) {
    }

    public void onCrossedCountryBorder(Country country) {
    }

    public void onTrafficInfoProcessedForCurrentRoute() {
    }

    public void onTrafficInfoProcessedForAltRoute(int index) {
    }

    public void onSpeedLimitChanged(int speedLimit, int truckSpeedLimit) {
    }

    public void onItineraryUpdated() {
    }

    public void onRoadClassChanged(Road.RoadClass previous, Road.RoadClass current) {
    }
}
