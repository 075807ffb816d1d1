// Stand-in for the navigation engine's RouteMgr: routing profiles, the trip's stops and the route.
// This engine holds no map data, so a route is never calculated and there are no legs.
package com.elrorio.cpik.route;

import com.elrorio.cpik.CopilotException;
import com.elrorio.cpik.CopilotMgr;
import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteMgr {
    private static final Map<String, VehicleRoutingProfile> s_profiles = new HashMap<String, VehicleRoutingProfile>();
    private static VehicleRoutingProfile s_activeProfile;
    private static RoadSpeedSet s_userRoadSpeeds;
    private static final StopList s_stops = new StopList();

    private RouteMgr() {
    }

    private static void checkActive() {
        if (!CopilotMgr.isActive())
            throw new CopilotException("CoPilot is not started");
    }

    public static synchronized RouteEnums.RoutingProfileAdditionResult addVehicleRoutingProfile(VehicleRoutingProfile profile, boolean setActive) {
        if (profile == null || profile.getName() == null)
            return RouteEnums.RoutingProfileAdditionResult.FAILED_INVALID_PROFILE;
        s_profiles.put(profile.getName(), profile);
        if (setActive)
            s_activeProfile = profile;
        return RouteEnums.RoutingProfileAdditionResult.SUCCESS;
    }

    public static synchronized void setActiveVehicleRoutingProfile(VehicleRoutingProfile profile) {
        s_activeProfile = profile;
    }

    public static synchronized VehicleRoutingProfile getActiveVehicleRoutingProfile() {
        return s_activeProfile;
    }

    public static synchronized void setUserRoadSpeeds(RoadSpeedSet speeds) {
        s_userRoadSpeeds = speeds;
    }

    public static void removeAllStops() {
        checkActive();
        StopList removed;
        synchronized (RouteMgr.class) {
            removed = new StopList();
            removed.addAll(s_stops);
            s_stops.clear();
        }
        if (!removed.isEmpty())
            for (RouteListener l : RouteListener.copy())
                l.onStopsDeleted(removed);
    }

    public static void addStop(RouteEnums.AddStopPurpose purpose, Stop stop, RouteEnums.RoutePreviewMode preview) {
        StopList stops = new StopList();
        stops.add(stop);
        addStops(purpose, stops, preview);
    }

    public static void addStops(RouteEnums.AddStopPurpose purpose, StopList stops, RouteEnums.RoutePreviewMode preview) {
        checkActive();
        synchronized (RouteMgr.class) {
            if (purpose == RouteEnums.AddStopPurpose.NEW_TRIP)
                s_stops.clear();
            s_stops.addAll(stops);
        }
        for (RouteListener l : RouteListener.copy())
            l.onStopsAdded(stops);
        calculateRoute();
    }

    public static void calculateRoute() {
        checkActive();
        throw new RouteException("No map data installed");
    }

    public static List<Leg> getRouteLegs(boolean includePassed) {
        return new ArrayList<Leg>();
    }
}
