// Stand-in for the navigation engine's RouteListener: route and stop callbacks.
package com.elrorio.cpik.route;

import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteListener {
    private static final List<RouteListener> s_listeners = new ArrayList<RouteListener>();

    public enum GPSStatus {
        NO_FIX, FIX_2D, FIX_3D
    }

    public static void registerListener(RouteListener listener) {
        synchronized (s_listeners) {
            if (!s_listeners.contains(listener))
                s_listeners.add(listener);
        }
    }

    public static void unregisterListener(RouteListener listener) {
        synchronized (s_listeners) {
            s_listeners.remove(listener);
        }
    }

    static List<RouteListener> copy() {
        synchronized (s_listeners) {
            return new ArrayList<RouteListener>(s_listeners);
        }
    }

    public void onGPSFixChanged(GPSStatus status) {
    }

    public void onStopsAdded(StopList stops) {
    }

    public void onStopsDeleted(StopList stops) {
    }

    public void onStopsMoved(StopList stops) {
    }

    public void onStopsReplaced(StopList stops) {
    }

    public void onReadyToAddStops() {
    }

    public void onStartRouteCalculation() {
    }

    public void onCompleteRouteCalculation() {
    }

    public void onFailedRouteCalculation(int error, Stop stop) {
    }

    public void onFailedRouteCalculation(int error, Stop stop, RouteEnums.RouteCalculationError reason) {
    }

    public void onStartAlternateRouteCalculation() {
    }

    public void onCompleteAlternateRouteCalculation() {
    }

    public void onAlternateRouteSelected(int index) {
    }

    public void onRouteCalculation(AlternateRouteInfo info) {
    }

    public void onStartChangeVehicleType(RouteEnums.VehicleType type) {
    }

    public void onFinishChangeVehicleType(RouteEnums.VehicleType type) {
    }

    public void onOutOfRoute(Date time, RouteSyncLocation location) {
    }

    public void onRejoinRoute(Date time, RouteSyncLocation location, double distance) {
    }

    public void onRouteSyncError(RouteEnums.RouteSyncError error) {
    }

    public void onRouteSyncRouteIntegrated(String routeId) {
    }

    public void onManagedRouteStatusChanged(ManagedRouteInfo info) {
    }
}
