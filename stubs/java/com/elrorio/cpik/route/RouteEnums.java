// Stand-in for the navigation engine's RouteEnums. The order of TollRoads, RestrictedZonePreference
// and HazmatType is the one the app's routing profile indexes.
package com.elrorio.cpik.route;

public class RouteEnums {
    public enum VehicleType {
        TRUCK_HEAVY_DUTY, TRUCK
    }

    public enum TollRoads {
        USE, AVOID_IF_POSSIBLE, ALWAYS_AVOID
    }

    public enum RestrictedZonePreference {
        ALLOW, AVOID, WARN
    }

    public enum HazmatType {
        NONE, GENERAL, EXPLOSIVE, INHALANT, RADIOACTIVE, CORROSIVE, FLAMMABLE, HARMFUL_TO_WATER
    }

    public enum RoutingProfileAdditionResult {
        SUCCESS, FAILED_INVALID_PROFILE
    }

    public enum AddStopPurpose {
        NEW_TRIP, APPEND
    }

    public enum RoutePreviewMode {
        NO_PREVIEW, PREVIEW
    }

    public enum RouteCalculationError {
        NO_MAP_DATA
    }

    public enum RouteSyncError {
        NO_ROUTE
    }
}
