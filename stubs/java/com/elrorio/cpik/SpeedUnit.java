// Stand-in for the navigation engine's SpeedUnit: a speed kept in miles per hour.
package com.elrorio.cpik;

public class SpeedUnit {
    private final int m_mph;

    private SpeedUnit(int mph) {
        m_mph = mph;
    }

    public static SpeedUnit fromMPH(int mph) {
        return new SpeedUnit(mph);
    }

    @Override
    public String toString() {
        return m_mph + " mph";
    }
}
