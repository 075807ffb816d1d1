// Stand-in for the navigation engine's SwigTrafficAlertInfo: a traffic alert as the engine reports it.
package com.elrorio.cpik.guidance;

public class SwigTrafficAlertInfo {
    private final long m_origDurationMins;
    private final long m_detourDurationMins;
    private final String m_closureRoadname;
    private final double m_distance;
    private final SwigTrafficAlertType m_type;

    SwigTrafficAlertInfo(long origDurationMins, long detourDurationMins, String closureRoadname, double distance,
                         SwigTrafficAlertType type) {
        m_origDurationMins = origDurationMins;
        m_detourDurationMins = detourDurationMins;
        m_closureRoadname = closureRoadname;
        m_distance = distance;
        m_type = type;
    }

    public long OrigDurationMins() {
        return m_origDurationMins;
    }

    public long DetourDurationMins() {
        return m_detourDurationMins;
    }

    public String ClosureRoadname() {
        return m_closureRoadname;
    }

    public double Distance() {
        return m_distance;
    }

    public SwigTrafficAlertType TrafficAlertType() {
        return m_type;
    }
}
