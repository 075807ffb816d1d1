// Stand-in for the navigation engine's TrafficAlertType.
package com.elrorio.cpik.guidance;

public enum TrafficAlertType {
    TRAFFIC_ALERT_TRAFFIC_UNKNOWN, TRAFFIC_ALERT_ROAD_CLOSURE, TRAFFIC_ALERT_SLOWDOWN;

    public static TrafficAlertType getTrafficAlertType(SwigTrafficAlertType type) {
        if (type == null)
            return TRAFFIC_ALERT_TRAFFIC_UNKNOWN;
        switch (type) {
            case eTrafficAlertRoadClosure:
                return TRAFFIC_ALERT_ROAD_CLOSURE;
            case eTrafficAlertSlowdown:
                return TRAFFIC_ALERT_SLOWDOWN;
            default:
                return TRAFFIC_ALERT_TRAFFIC_UNKNOWN;
        }
    }
}
