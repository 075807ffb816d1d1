// Stand-in for the navigation engine's ArrivalTimeWindowInfo.
package com.elrorio.cpik;

public class ArrivalTimeWindowInfo {
    private short m_minutes;

    public ArrivalTimeWindowInfo() {
    }

    public void setMinutesFromMidnight(short minutes) {
        m_minutes = minutes;
    }

    public short getMinutesFromMidnight() {
        return m_minutes;
    }
}
