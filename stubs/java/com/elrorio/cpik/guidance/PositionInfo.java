// Stand-in for the navigation engine's PositionInfo: the current GPS position as the engine knows it.
package com.elrorio.cpik.guidance;

public class PositionInfo {
    private final boolean m_hasFix;

    PositionInfo(boolean hasFix) {
        m_hasFix = hasFix;
    }

    @Override
    public String toString() {
        return m_hasFix ? "GPS fix" : "No GPS fix";
    }
}
