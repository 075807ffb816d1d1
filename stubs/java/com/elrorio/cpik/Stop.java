// Stand-in for the navigation engine's Stop: a geocoded stop as the engine hands it back.
package com.elrorio.cpik;

import java.util.ArrayList;
import java.util.List;

public class Stop {
    short m_stopNumber;
    String m_eta;
    Coordinate m_coordinate;
    String m_id;
    String m_name;
    String m_address;
    String m_city;
    String m_country;
    String m_zip;
    ArrivalTimeWindowInfo m_earliest = new ArrivalTimeWindowInfo();
    ArrivalTimeWindowInfo m_latest = new ArrivalTimeWindowInfo();
    int m_plannedDurationMinutes;
    final List<GeocodingError.PlaceError> m_placeErrors = new ArrayList<GeocodingError.PlaceError>();
    final List<GeocodingError.AddressError> m_addressErrors = new ArrayList<GeocodingError.AddressError>();

    Stop() {
    }

    public short getStopNumber() {
        return m_stopNumber;
    }

    public String getETA() {
        return m_eta;
    }

    public Coordinate getCoordinate() {
        return m_coordinate;
    }

    public String getID() {
        return m_id;
    }

    public List<GeocodingError.PlaceError> getPlaceErrorList() {
        return m_placeErrors;
    }

    public List<GeocodingError.AddressError> getAddressErrorList() {
        return m_addressErrors;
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

    public String getCountry() {
        return m_country;
    }

    public String getZip() {
        return m_zip;
    }

    public ArrivalTimeWindowInfo getEarliestArrivalTime() {
        return m_earliest;
    }

    public ArrivalTimeWindowInfo getLatestArrivalTime() {
        return m_latest;
    }

    public int getPlannedDurationMinutes() {
        return m_plannedDurationMinutes;
    }

    @Override
    public String toString() {
        return "Stop " + m_stopNumber + " [" + m_id + "] " + m_name + ", " + m_address + ", " + m_city + ", "
                + m_zip + ", " + m_country + " @ " + m_coordinate;
    }
}
