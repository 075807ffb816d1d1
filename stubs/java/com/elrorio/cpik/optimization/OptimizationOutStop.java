// Stand-in for the navigation engine's OptimizationOutStop: one stop of an optimization result.
package com.elrorio.cpik.optimization;

public class OptimizationOutStop {
    private final short m_stopNumber;
    private final short m_eta;
    private final double m_distance;

    OptimizationOutStop(short stopNumber, short eta, double distance) {
        m_stopNumber = stopNumber;
        m_eta = eta;
        m_distance = distance;
    }

    public short getStopNumber() {
        return m_stopNumber;
    }

    public short getETA() {
        return m_eta;
    }

    public double getDistance() {
        return m_distance;
    }
}
