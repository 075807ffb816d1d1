package com.elrorio.cpik.guidance;

/**
 * The TrafficAlertInfo class is a container for Live Traffic Alert information.
 */
public class TrafficAlertInfo {

    /**
     * The field initializers and the no-argument constructor set the same defaults. A default
     * instance has zero durations and distance, an empty road name and the unknown alert type.
     */
    private long m_lOrigDurationMins = 0;
    private long m_lDetourDurationMins = 0;
    private String m_sClosureRoadname = "";
    private double m_dDistance = 0.0;
    private TrafficAlertType m_trafficAlertType = TrafficAlertType.TRAFFIC_ALERT_TRAFFIC_UNKNOWN;

    /**
     * The constructor initializes all of the internal members to their default values.
     */
    TrafficAlertInfo() {
        m_lOrigDurationMins = 0;
        m_lDetourDurationMins = 0;
        m_sClosureRoadname = "";
        m_dDistance = 0;
        m_trafficAlertType = TrafficAlertType.TRAFFIC_ALERT_TRAFFIC_UNKNOWN;
    }

    /**
     * This constructor will initialize all of the internal members to those of lpTrafficAlertInfo.
     */
    TrafficAlertInfo(SwigTrafficAlertInfo lpTrafficAlertInfo) {
        // Every field is copied out of lpTrafficAlertInfo here, and the instance keeps no
        // reference to it afterward.
        m_lOrigDurationMins = lpTrafficAlertInfo.OrigDurationMins();
        m_lDetourDurationMins = lpTrafficAlertInfo.DetourDurationMins();
        m_sClosureRoadname = lpTrafficAlertInfo.ClosureRoadname();
        m_dDistance = lpTrafficAlertInfo.Distance();
        // The raw native alert type is mapped through TrafficAlertType.getTrafficAlertType rather
        // than stored as-is.
        m_trafficAlertType = TrafficAlertType.getTrafficAlertType(lpTrafficAlertInfo.TrafficAlertType());
    }

    /**
     * Gets the original duration time in minutes.
     */
    public long getOrigDurationMins() { return m_lOrigDurationMins; }

    /**
     * Gets the detour duration time in minutes.
     */
    public long getDetourDurationMins() { return m_lDetourDurationMins; }

    /**
     * Name of the closure road.
     */
    public String getClosureRoadname() { return m_sClosureRoadname; }

    /**
     * For traffic slowdown, distance of the slowdown.
     */
    public double getDistance() { return m_dDistance; }

    /**
     * Gets the type of traffic condition information.
     */
    public TrafficAlertType getTrafficAlertType() { return m_trafficAlertType; }

    /**
     * This returns a string that represents the TrafficAlertInfo object to be displayed to the user.
     */
    public String toString() {
        // Builds a block of tab-separated label and value pairs, one field per line, with each
        // line ending in a newline.
        String traffic = "--------- T R A F F I C  A L E R T  I N F O ---------\n";
        traffic += "Original Duration (mins):\t" + String.valueOf(getOrigDurationMins()) + "\n";
        traffic += "Detour Duration (mins):\t" + String.valueOf(getDetourDurationMins()) + "\n";
        traffic += "Closure Road Name:\t" + getClosureRoadname() + "\n";
        traffic += "Slowdown Distance(miles):\t" + String.valueOf(getDistance()) + "\n";
        traffic += "Traffic Alert Type:\t" + getTrafficAlertType().toString() + "\n";
        return traffic;
    }
};
