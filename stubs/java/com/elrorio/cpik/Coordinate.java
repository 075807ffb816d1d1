// Stand-in for the navigation engine's Coordinate.
package com.elrorio.cpik;

public class Coordinate {
    private final double m_lat;
    private final double m_lon;

    public Coordinate(double lat, double lon) {
        m_lat = lat;
        m_lon = lon;
    }

    public double getLatitude() {
        return m_lat;
    }

    public double getLongitude() {
        return m_lon;
    }

    @Override
    public String toString() {
        return m_lat + "," + m_lon;
    }
}
