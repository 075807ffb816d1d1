// Stand-in for the navigation engine's OptimizationInStop: one stop handed to the optimizer.
package com.elrorio.cpik.optimization;

import com.elrorio.cpik.Coordinate;

public class OptimizationInStop {
    private short m_stopNumber;
    private String m_name;
    private String m_address;
    private String m_city;
    private String m_stateOrCountry;
    private String m_zip;
    private Coordinate m_coordinate = new Coordinate(0, 0);
    private short m_timeWindowStart;
    private short m_timeWindowEnd;
    private short m_waitTime;

    public OptimizationInStop() {
    }

    public void setStopNumber(short stopNumber) {
        m_stopNumber = stopNumber;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setAddress(String address) {
        m_address = address;
    }

    public void setCity(String city) {
        m_city = city;
    }

    public void setStateOrCountry(String stateOrCountry) {
        m_stateOrCountry = stateOrCountry;
    }

    public void setZip(String zip) {
        m_zip = zip;
    }

    public void setCoordinate(double lat, double lon) {
        m_coordinate = new Coordinate(lat, lon);
    }

    public void setTimeWindowStart(short start) {
        m_timeWindowStart = start;
    }

    public void setTimeWindowEnd(short end) {
        m_timeWindowEnd = end;
    }

    public void setWaitTime(short waitTime) {
        m_waitTime = waitTime;
    }

    public short getStopNumber() {
        return m_stopNumber;
    }

    public String getName() {
        return m_name;
    }

    public String getAddress() {
        return m_address;
    }

    public String getCity() {
        return m_city;
    }

    public String getStateOrCountry() {
        return m_stateOrCountry;
    }

    public String getZip() {
        return m_zip;
    }

    public Coordinate getCoordinate() {
        return m_coordinate;
    }

    public short getTimeWindowStart() {
        return m_timeWindowStart;
    }

    public short getTimeWindowEnd() {
        return m_timeWindowEnd;
    }

    public short getWaitTime() {
        return m_waitTime;
    }
}
