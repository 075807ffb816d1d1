package com.melleno.selene;

import com.elrorio.cpik.ArrivalTimeWindowInfo;
import com.elrorio.cpik.Coordinate;
import com.elrorio.cpik.GeocodeSearchType;
import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopBuilder;
import com.elrorio.cpik.guidance.GeocodingException;
import com.elrorio.cpik.optimization.OptimizationInStop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CpikStop Class is responsible for taking a JSON config stop and reading/parsing all it's
 * values to create a CPiK Stop for use in route optimization and navigation.
 */
public class CpikStop
{
    private String m_identifier;
    private String m_name;
    private String m_houseNumber;
    private String m_address;
    private String m_city;
    private String m_postCode;
    private String m_country;

    private JSONObject m_config = null;
    private Stop m_stop = null;
    private OptimizationInStop m_optimizeStop = null;
    private short m_stopNumber = 0;
    private double m_latitude = 0;
    private double m_longitude = 0;
    /**
     * Set only when both coordinates parse. Otherwise the stop is located from country and
     * postcode.
     */
    private boolean m_useLatLong = false;

    private short m_startTimeConstraint = 0;
    private short m_endTimeConstraint = 0;
    /**
     * -1 means no wait time was given.
     */
    private short m_waitTime = -1;

    private boolean m_isBreak = false;

    /**
     * Constructor for the CpikStop class (private).
     */
    private CpikStop()
    {
    }

    /**
     * The getStreetAddress method constructs the street address from the various components,
     * i.e: "60", "Smith St" becomes "60 Smith St"
     * @return The street address.
     */
    private String getStreetAddress()
    {
        // Take the parts of the address and compose an address that can be used to geocode.
        if (m_houseNumber.length()>0)
        {
            return m_houseNumber + " " + m_address;
        }
        return m_address;
    }

    /**
     * The getStopBuilder method constructs a CPiK StopBuilder with the common fields needed
     * for route optimization or navigation stops.
     * @return A filled StopBuilder object.
     */
    private StopBuilder getStopBuilder()
    {
        StopBuilder retStop;

        // We specify a lat and long for the stop or request a lookup of it...
        if (m_useLatLong)
        {
            retStop = StopBuilder.fromLatLon(new Coordinate(m_latitude, m_longitude));
            retStop.setCountry(m_country);
            retStop.setPostalCode(m_postCode);
        }
        else
        {
            retStop = StopBuilder.fromCountryAndPostalCode(m_country, m_postCode);
        }

        retStop.setID(m_identifier);
        retStop.setName(m_name);
        retStop.setStreetAddress( getStreetAddress() );
        retStop.setCity(m_city);

        return retStop;
    }

    /**
     * The getNavigationStop method generates a CPiK Stop suitable for use in navigation.
     * @param isDestination true if the stop is the destination stop ( and we want to navigate).
     * @return a cPiK stop object.
     * @throws GeocodingException Thrown if the stop cannot be geocode.
     */
    public Stop getNavigationStop(boolean isDestination) throws GeocodingException
    {
        StopBuilder retStop = getStopBuilder();

        retStop.setDestinationFlag(isDestination);

        // Geocode it...
        m_stop = retStop.geocode(GeocodeSearchType.BEST_MATCH).get(0);
        return m_stop;
    }

    /**
     * The getAdvancedEtaStop method generates a CPiK Stop suitable for use in route planning
     * without computing the route.
     * @param stopNumber The leg/stop number to set for this stop.
     * @return A CPiK Stop object.
     * @throws GeocodingException Thrown if the stop cannot be geocode.
     */
    public Stop getAdvancedEtaStop(short stopNumber) throws GeocodingException
    {
        StopBuilder retStop = getStopBuilder();

        m_stopNumber = stopNumber;

        // Time Constraints in minutes from midnight ...
        ArrivalTimeWindowInfo start = new ArrivalTimeWindowInfo();
        start.setMinutesFromMidnight(m_startTimeConstraint);
        retStop.setEarliestArrivalTime(start);

        // Time Constraints in minutes from midnight ...
        ArrivalTimeWindowInfo end = new ArrivalTimeWindowInfo();
        end.setMinutesFromMidnight(m_endTimeConstraint);
        retStop.setLatestArrivalTime(end);

        // Wait time is in minutes. Whereas we get it from JS in seconds.
        retStop.setPlannedDurationMinutes(m_waitTime/60);
        // Overwrites any stop number set by an earlier call on this object.
        retStop.setStopNumber(m_stopNumber);

        m_stop = retStop.geocode(GeocodeSearchType.BEST_MATCH).get(0);
        return m_stop;
    }

    /**
     * The getOptimizationStop method returns an OptimizationInStop object suitable for passing
     * to the route optimization call.
     *
     * @param stopNumber The stop number to use in the CPiK call (usually just the current stop id).
     * @return The In stop.
     */
    public OptimizationInStop getOptimizationStop(short stopNumber)
    {
        m_stopNumber = stopNumber;

        m_optimizeStop = new OptimizationInStop();

        m_optimizeStop.setStopNumber(m_stopNumber);
        m_optimizeStop.setName(m_name);
        m_optimizeStop.setAddress(getStreetAddress());
        m_optimizeStop.setCity(m_city);
        m_optimizeStop.setStateOrCountry(m_country);
        m_optimizeStop.setZip(m_postCode);
        // Without coordinates CPiK gets only the address fields to place the stop.
        if (m_useLatLong)
        {
            m_optimizeStop.setCoordinate(m_latitude, m_longitude);
        }
        m_optimizeStop.setTimeWindowStart(m_startTimeConstraint);
        m_optimizeStop.setTimeWindowEnd(m_endTimeConstraint);

        // Passed as parsed, -1 when absent, with no seconds-to-minutes conversion.
        m_optimizeStop.setWaitTime(m_waitTime);

        return m_optimizeStop;
    }

    /**
     * The getConfig method returns the JSON config from which this stop was created.
     * @return The JSON config object for this stop.
     */
    public JSONObject getConfig()
    {
        return m_config;
    }

    /**
     * The isBreak method return true if the stop is supposed to be a break.
     * @return true if the stop is a break.
     */
    public boolean isBreak()
    {
        return m_isBreak;
    }

    /**
     * The parseConfig method retrieves values from the JSON config object and parses
     * them into the correct format.
     *
     * @param config The JSON object containing the parameters for this stop.
     * @return A CpikStop object.
     */
    public static CpikStop parseConfig(JSONObject config)
    {
        CpikStop stop = new CpikStop();

        stop.m_config = config;

        // Parse config for things CPiK Stop objects care about..
        // id, name, address, lat, long, arrival time, departure time, fixed wait time ..
        stop.m_identifier = config.optString(CoPilot.NAV_CONFIG_ID, "");
        stop.m_name = config.optString(CoPilot.NAV_CONFIG_NAME, "");
        stop.m_houseNumber = config.optString(CoPilot.NAV_CONFIG_HOUSENUM, "");
        stop.m_address = config.optString(CoPilot.NAV_CONFIG_STREET, "");
        stop.m_city = config.optString(CoPilot.NAV_CONFIG_CITY, "");
        stop.m_postCode = config.optString(CoPilot.NAV_CONFIG_POSTCODE, "");
        stop.m_country = config.optString(CoPilot.NAV_CONFIG_COUNTRY, "");
        // Coordinates are used only when both keys are present.
        if (config.has(CoPilot.NAV_CONFIG_LAT) && config.has(CoPilot.NAV_CONFIG_LONG))
        {
            try
            {
                stop.m_latitude = config.getDouble(CoPilot.NAV_CONFIG_LAT);
                stop.m_longitude = config.getDouble(CoPilot.NAV_CONFIG_LONG);
                stop.m_useLatLong = true;
            }
            catch (JSONException e)
            {
                CLogger.Log(500, CoPilot.MODULE, "parseConfig: value \"" + CoPilot.NAV_CONFIG_LAT + "\" or \"" + CoPilot.NAV_CONFIG_LONG + "\" is invalid.  An address will be used if available.");
            }
        }

        // Time constraints.
        stop.m_startTimeConstraint = CoPilot.jsonItemToCpikTimeOffset(config,CoPilot.NAV_CONFIG_STARTTIMECONSTRAINT, false);
        stop.m_endTimeConstraint = CoPilot.jsonItemToCpikTimeOffset(config,CoPilot.NAV_CONFIG_ENDTIMECONSTRAINT, false);

        // Zero Zero time constraint is same as no time constraint.
        // So set it up to the midnight value of 24:00..
        if ((stop.m_endTimeConstraint == 0) && (stop.m_startTimeConstraint == 0))
        {
            stop.m_endTimeConstraint = 24 * 60;
        }

        // WaitTime. Optional field.
        stop.m_waitTime = (short)config.optInt(CoPilot.NAV_CONFIG_WAITTIME, -1);

        stop.m_isBreak = config.optBoolean(CoPilot.NAV_CONFIG_ISBREAK, false);

        return stop;
    }
}
