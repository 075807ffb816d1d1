// Stand-in for the navigation engine's OptimizationInHeader: start, end and limits of an optimization run.
package com.elrorio.cpik.optimization;

import com.elrorio.cpik.Coordinate;

public class OptimizationInHeader {
    private short m_startTime;
    private Coordinate m_start;
    private Coordinate m_end;
    private short m_timeout;
    private boolean m_etaCalculation;

    public OptimizationInHeader() {
    }

    public void setStartTime(short startTime) {
        m_startTime = startTime;
    }

    public void setStartStopLatLon(Coordinate start) {
        m_start = start;
    }

    public void setEndStopLatLon(Coordinate end) {
        m_end = end;
    }

    public void setTimeout(short timeout) {
        m_timeout = timeout;
    }

    public void setIsETACalculation(boolean etaCalculation) {
        m_etaCalculation = etaCalculation;
    }
}
