// Stand-in for the navigation engine's StopBuilder: builds a stop and geocodes it against the
// map data it holds (a coordinate needs no lookup; an address needs map data).
package com.elrorio.cpik;

import com.elrorio.cpik.guidance.GeocodingException;

import java.util.ArrayList;
import java.util.List;

public class StopBuilder {
    private final Stop m_stop = new Stop();

    private StopBuilder() {
    }

    public static StopBuilder fromLatLon(Coordinate coordinate) {
        StopBuilder builder = new StopBuilder();
        builder.m_stop.m_coordinate = coordinate;
        return builder;
    }

    public static StopBuilder fromCountryAndPostalCode(String country, String postalCode) {
        StopBuilder builder = new StopBuilder();
        builder.m_stop.m_country = country;
        builder.m_stop.m_zip = postalCode;
        return builder;
    }

    public StopBuilder setCountry(String country) {
        m_stop.m_country = country;
        return this;
    }

    public StopBuilder setPostalCode(String postalCode) {
        m_stop.m_zip = postalCode;
        return this;
    }

    public StopBuilder setID(String id) {
        m_stop.m_id = id;
        return this;
    }

    public StopBuilder setName(String name) {
        m_stop.m_name = name;
        return this;
    }

    public StopBuilder setStreetAddress(String address) {
        m_stop.m_address = address;
        return this;
    }

    public StopBuilder setCity(String city) {
        m_stop.m_city = city;
        return this;
    }

    public StopBuilder setDestinationFlag(boolean destination) {
        return this;
    }

    public StopBuilder setEarliestArrivalTime(ArrivalTimeWindowInfo time) {
        m_stop.m_earliest = time;
        return this;
    }

    public StopBuilder setLatestArrivalTime(ArrivalTimeWindowInfo time) {
        m_stop.m_latest = time;
        return this;
    }

    public StopBuilder setPlannedDurationMinutes(int minutes) {
        m_stop.m_plannedDurationMinutes = minutes;
        return this;
    }

    public StopBuilder setStopNumber(short number) {
        m_stop.m_stopNumber = number;
        return this;
    }

    public List<Stop> geocode(GeocodeSearchType searchType) throws GeocodingException {
        if (m_stop.m_coordinate == null) {
            // An address is looked up in map data, which this engine never holds.
            List<GeocodingError.PlaceError> placeErrors = new ArrayList<GeocodingError.PlaceError>();
            placeErrors.add(GeocodingError.PlaceError.NO_MAP_DATA);
            throw new GeocodingException(placeErrors, new ArrayList<GeocodingError.AddressError>());
        }
        List<Stop> result = new ArrayList<Stop>();
        result.add(m_stop);
        return result;
    }
}
