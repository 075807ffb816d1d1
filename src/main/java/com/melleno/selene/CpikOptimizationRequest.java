package com.melleno.selene;

import com.elrorio.cpik.Coordinate;
import com.elrorio.cpik.optimization.OptimizationEnums;
import com.elrorio.cpik.optimization.OptimizationInHeader;
import com.elrorio.cpik.optimization.OptimizationInStop;
import com.elrorio.cpik.optimization.OptimizationListener;
import com.elrorio.cpik.optimization.OptimizationMgr;
import com.elrorio.cpik.optimization.OptimizationOutStop;
import com.melleno.selene.controls.CpikView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CpikOptimizationRequest class is responsible for parsing an optimization request configuration and processing the result.
 */
public class CpikOptimizationRequest
{
    /**
     * Regular stops are numbered from START_STOP up to MAX_STOPS - 1, so at most 999 stops. Breaks
     * use a separate range from START_BREAK_STOPS, so a number returned by CPiK that is 1001 or
     * higher can only be a break.
     */
    private static short MAX_STOPS = 1000;
    private static short START_STOP = 1;
    /**
     * Breaks are numbered 1001 to 1098, so at most 98 breaks, because the limit check rejects a
     * request once the next break number reaches 1099.
     */
    private static short MAX_BREAK_STOPS = 1099;
    private static short START_BREAK_STOPS = 1001;

    private boolean m_optimize = true;
    private JSONObject m_config = null;

    // Header Stops..

    private short m_startTime = 0;
    private double m_startLat = 0, m_startLong = 0;
    private double m_endLat = 0, m_endLong = 0;
    private short m_timeout = 0;

    private AbstractList<OptimizationInStop> m_stops = new ArrayList<OptimizationInStop>();
    /**
     * Keyed by sequence number, 1..n in request order, so processResult can bound-check a number
     * against size().
     */
    private Map<Short,CpikStop> m_stopIdMap = new HashMap<Short,CpikStop>();
    /**
     * Keyed by the stop number CPiK reported, which for a break is its 1001+ number, not its
     * sequence number.
     */
    private Map<Short,Integer> m_stopErrors = new HashMap<Short,Integer>();

    /**
     * Maps a break's CPiK number (1001 and up) back to its sequence number in m_stopIdMap.
     */
    private Map<Short,Short> m_breakIdMap = new HashMap<Short,Short>();

    /**
     * Constructor for optimization request (private)
     */
    private CpikOptimizationRequest()
    {
    }

    private CpikOptimizationListener m_listener;

    /**
     * The runOptimization method performs the optimization request.
     */
    public void runOptimization()
    {
        // Register for notifications.
        OptimizationListener.registerListener(m_listener = new CpikOptimizationListener(this));

        // Call the CPiK route optimization function.
        OptimizationEnums.OptimizationStatus status = OptimizationMgr.start(getHeader(), m_stops);

        switch(status )
        {
            case SUCCESS:
                // On success - nothing to do really. The rest is handled by the listener.
                return;
            case FAILED_OPT_ALREADY_RUNNING:
                CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_BUSY, null);
                break;
            case FAILED_OPT_UNLICENSED:
                CoPilot.sendErrorResult(CoPilot.ERROR_CODE_NOTSUPPORTED, null);
                break;
            case FAILED_GENERAL_ERROR:
                CoPilot.sendErrorResult(CoPilot.ERROR_GENERIC_ERROR, null);
                break;

        }

        // All non success responses we close the dialog too.
        close();
    }

    /**
     * The optimizationComplete method is called by the OptimizationListener class when
     * the opt is completed successfully.
     *
     * @param eta The ETA of the route (in minutes).
     * @param distance The distance of the route.
     * @param optimizedStops A list of the optimised stops.
     */
    void optimizationComplete(short eta, double distance, ArrayList optimizedStops)
    {
        // Process the response from the opt call.
        processResult(eta, distance, optimizedStops);

        // Close the dialog.
        close();
    }

    /**
     * The optimizationError method is called by the OptimizationListener class if the
     * opt fails.
     *
     * @param errorCode The error code telling us why the opt failed.
     */
    void optimizationError(int errorCode)
    {
        // Send off to the result error handler.

        CoPilot.sendErrorResult(errorCode, null);

        // Need to close the dialog.
        close();
    }

    /**
     * The addStopError method is called when an error occurs for an individual stop. An error
     * of this type is not considered fatal so the remaining stops are still processed.
     *
     * @param stopNum The stop which the error refers to.
     * @param errorCode The error code.
     */
    void addStopError(short stopNum, int errorCode)
    {
        // Add to the list of errors, will be processed later.
        m_stopErrors.put(stopNum, errorCode);
    }

    /**
     * The addStop method adds a stop to the route opt request.
     *
     * @param stopNumber The Stop number.
     * @param stop The CpikStop object for this stop.
     * @param breakStopNumber The stop number of the break stop, or null if it isn't a break stop.
     */
    private void addStop(short stopNumber, CpikStop stop, Short breakStopNumber)
    {
        m_stopIdMap.put(stopNumber, stop);
        if (breakStopNumber != null)
        {
            m_breakIdMap.put(breakStopNumber, stopNumber);
        }

        // Need to put the correct "Sequence" num into the objectoptimisationstop..
        // Breaks get their breakStopNumber.  Non breaks get the same seq num as they got above.
        short sequenceNum = breakStopNumber!=null?breakStopNumber:stopNumber;
        m_stops.add(stop.getOptimizationStop(sequenceNum));
    }

    /**
     * The close method closes and cleans up the class.
     */
    private void close()
    {
        // Clean up and prepare for close.
        CLogger.Log(600, CoPilot.MODULE, "CpikOptimizationRequest::close()");
        
        // Notify the dialog.
        CpikView cpikView = CoPilot.getInstance().getCpikView();
        if (cpikView != null)
        {
            cpikView.optimizationComplete(this);
        }
        
        // Close the dialog.
        CoPilot.getInstance().closeCpikView();

        // Release the listener.
        m_listener = null;
    }

    /**
     * The onUserCloseRequest method is called if the user tries to close the optimization form.
     * This will stop the optimisation.
     */
    public void onUserCloseRequest()
    {
        CLogger.Log(600, CoPilot.MODULE, "CpikOptimizationRequest::onUserCloseRequest()");

        // If there's still a listener, then the request is still in progress.
        if (m_listener!=null)
        {
            // Tell it to stop listening for opt results..
            m_listener.onUserCancel();
            m_listener = null;
        }
        else
        {
            // Notify the dialog.
            CpikView cpikView = CoPilot.getInstance().getCpikView();
            if (cpikView != null)
            {
                cpikView.optimizationComplete(this);
            }
        }
    }

    /**
     * The getHeader method gets an OptimizationInHeader object containing all the optimisation
     * config.
     * @return OptimizationInHeader object.
     */
    private OptimizationInHeader getHeader()
    {
        OptimizationInHeader header = new OptimizationInHeader();

        header.setStartTime(m_startTime);
        header.setStartStopLatLon(new Coordinate(m_startLat, m_startLong));
        header.setEndStopLatLon(new Coordinate(m_endLat, m_endLong));
        header.setTimeout(m_timeout);
        // The config's calc-only flag asks CPiK for ETAs only, with no reordering.
        header.setIsETACalculation(!m_optimize);

        return header;
    }

    /**
     * The processResult method goes through the optimisation outstops and creates a
     * JSON object result containing the relevant information.
     * @param eta The route ETA.
     * @param distance The route distance.
     * @param optimizedStops A list of OptimizationOutStop objects with the result.
     */
    private void processResult(short eta, double distance, ArrayList optimizedStops)
    {
        // Populate the response ...
        try
        {
            JSONObject resp = new JSONObject();

            insertResultETAAndDistance(resp, eta, distance);

            // Need optional array of stops and optional array of errors.
            JSONArray stops = new JSONArray();
            JSONArray errorStops = new JSONArray();

            // Each optimized stop ...
            for(Object st : optimizedStops)
            {
                OptimizationOutStop stop = (OptimizationOutStop)st;
                // The stop num we get back could be either a break stop num
                // or a normal stop num..  It's a normal stop num if the original
                // stop in the table is NOT marked as a break.
                short rcvdStopId = stop.getStopNumber();
                // If it's a break, need to lookup the associated sequence num.
                short stopSequenceNum = m_breakIdMap.containsKey(rcvdStopId)?m_breakIdMap.get(rcvdStopId):rcvdStopId;

                CpikStop cpikStop = m_stopIdMap.get(stopSequenceNum);

                // Sequence numbers are contiguous from 1, so this range check filters numbers that
                // match no stop in the request.
                if ((stopSequenceNum > 0) && (stopSequenceNum <=m_stopIdMap.size()))
                {
                    // Found the stop for the response. Construct return data.
                    	
                    JSONObject resultStop = new JSONObject();                    	
                    // Slot the config into our response.
                    JSONObject stopCfg = cpikStop.getConfig();
                    resultStop.put(CoPilot.NAV_CONFIG_ID, stopCfg.opt(CoPilot.NAV_CONFIG_ID));
                    resultStop.put(CoPilot.OPT_RESULT_STOP_DETAILS, stopCfg);
                    // Also add a reference to the sequence number.
                   	resultStop.put(CoPilot.OPT_RESULT_STOP_SEQNO, stopSequenceNum);
                    // Look up any error reported for this stop.
                    int stopErrorId = m_stopErrors.containsKey(rcvdStopId)?m_stopErrors.get(rcvdStopId):0;
                    // A stop with an error goes only into the error list, without ETA or distance.
                    if (stopErrorId != 0)
                    {
                        // Sort out the list of error stops..
                        resultStop.put(CoPilot.RESULT_ERROR, stopErrorId);
                        errorStops.put(resultStop);
                    }
                    else
                    {
                        // Get ETA and distance..
                        insertResultETAAndDistance(resultStop, stop.getETA(), stop.getDistance());
                        // Appended in the order CPiK returns the stops, which carries the
                        // optimized sequence to the caller.
                        stops.put(resultStop);
                    }
                }
                else
                {
                    CLogger.Log(300, CoPilot.MODULE, "processResult: Index out of bounds: " + stopSequenceNum + ". Ignoring.");
                }
            }

            // We have the error stops..
            if (errorStops.length()>0)
            {
                resp.put(CoPilot.OPT_RESULT_STOP_ERRORS, errorStops);
            }

            // We DO NOT return an errors section if there are no stop errors.
            resp.put(CoPilot.OPT_CONFIG_STOPS, stops);

            // Dispatch the event with the result.
            CoPilot.sendToJavascript(CoPilot.NAV_EVENT_NAME,
                                     CoPilot.NAV_EVENT_ROUTEUPDATE,
                                     resp);
        }
        catch (JSONException e)
        {
            CLogger.Log(600, CoPilot.MODULE, "processResult: Exception processing route opt result, this should never happen so someone has broken the code: " + e);
        }
    }

    /**
     * The insertResultEtaAndDistance method inserts the eta and distance into
     * a JSON object.
     *
     * @param result The object to insert into.
     * @param eta The ETA to insert.
     * @param distance the distance to insert.
     * @throws JSONException
     */
    private void insertResultETAAndDistance(JSONObject result, short eta, double distance) throws JSONException
    {
        // Eta as number of mins and as a string..
        int etaH = eta / 60;
        int etaM = eta % 60;
        String etaStr = String.format("%02d:%02d", etaH, etaM);

        result.put(CoPilot.OPT_RESULT_ETA, eta);
        result.put(CoPilot.OPT_RESULT_ETA_HOURS, etaH);
        result.put(CoPilot.OPT_RESULT_ETA_MINS, etaM);
        result.put(CoPilot.OPT_RESULT_ETA_STRING, etaStr);
        result.put(CoPilot.OPT_RESULT_DISTANCE, distance);
    }


    /**
     * The parseOptimizationRequest method parses the JSON request and returns a populated
     * CpikOptimizationRequest with the request data.
     *
     * @param config The JSON object containing the request configuration.
     * @return The optimization request data.
     */
    public static CpikOptimizationRequest parseOptimizationRequest(JSONObject config)
    {
        CpikOptimizationRequest request = new CpikOptimizationRequest();

        // Store the original config.
        request.m_config = config;

        // Fill out the fields for the OptimizationInHeader..

        // Start Time.  Compulsory field.
        request.m_startTime = CoPilot.jsonItemToCpikTimeOffset(config, CoPilot.OPT_CONFIG_START_TIME, true);

        // Header errors are gathered in this flag rather than returned at once, so every missing
        // mandatory field is logged. A negative time offset counts as invalid.
        boolean valid = request.m_startTime >= 0;

        // Start Lat
        try
        {
            request.m_startLat = config.getDouble(CoPilot.OPT_CONFIG_START_LAT);
        }
        catch(JSONException e)
        {
            CLogger.Log(500, CoPilot.MODULE, "parseOptimizationRequest: manditory value \""+CoPilot.OPT_CONFIG_START_LAT+"\" is missing or invalid");
            valid = false;
        }

        // Start Long
        try
        {
            request.m_startLong = config.getDouble(CoPilot.OPT_CONFIG_START_LONG);
        }
        catch(JSONException e)
        {
            CLogger.Log(500, CoPilot.MODULE, "parseOptimizationRequest: manditory value \""+CoPilot.OPT_CONFIG_START_LONG+"\" is missing or invalid");
            valid = false;
        }

        // End Lat
        try
        {
            request.m_endLat = config.getDouble(CoPilot.OPT_CONFIG_END_LAT);
        }
        catch(JSONException e)
        {
            CLogger.Log(500, CoPilot.MODULE, "parseOptimizationRequest: manditory value \""+CoPilot.OPT_CONFIG_END_LAT+"\" is missing or invalid");
            valid = false;
        }

        // End Long
        try
        {
            request.m_endLong = config.getDouble(CoPilot.OPT_CONFIG_END_LONG);
        }
        catch(JSONException e)
        {
            CLogger.Log(500, CoPilot.MODULE, "parseOptimizationRequest: manditory value \""+CoPilot.OPT_CONFIG_END_LONG+"\" is missing or invalid");
            valid = false;
        }

        // Timeout (mins).  Optional field.
        request.m_timeout = (short)config.optInt(CoPilot.OPT_CONFIG_TIMEOUT, 0);

        // ETA Calculation (Default = do optimise). Optional field.
        request.m_optimize = !config.optBoolean(CoPilot.OPT_CONFIG_CALCONLY, false);

        short sequenceNum = START_STOP;
        short nextBreakLegNum = START_BREAK_STOPS;
        // The CpikStop object will slot straight into the OptStop.

        JSONArray stops = config.optJSONArray(CoPilot.OPT_CONFIG_STOPS);

        // Loop through all the stops in the opt config request. Stop conditions are 1) reached end of list, 2) Max Stops exceeded(!) 3) Invalid stop data
        if (stops != null && stops.length() != 0)
        {
            for (int idx = 0; idx < stops.length(); idx++)
            {
                // Stop numbers below MAX_STOPS are NON breaks, from START_BREAK_STOPS up are break stops.
                if (sequenceNum >= MAX_STOPS)
                {
                    // Limit and stop-data failures send an error result and return at once. Header
                    // failures only log and return null below.
                    CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_MAXSTOPS, null);
                    return null;
                }
                if (nextBreakLegNum >= MAX_BREAK_STOPS)
                {
                    CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_MAXBREAKS, null);
                    return null;
                }

                try
                {
                    CpikStop stop = CpikStop.parseConfig(stops.getJSONObject(idx));
                    if (stop.isBreak() )
                    {
                        // Stop is a break.  CPiK leg number nextBreakLegNum..
                        request.addStop(sequenceNum, stop, nextBreakLegNum);
                        nextBreakLegNum++;
                    }
                    else
                    {
                        request.addStop(sequenceNum, stop, null);
                    }

                }
                catch (JSONException e)
                {
                    // The offset is the zero-based index of the failing stop in the stops array.
                    CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_INVALID_DATA, "Stop Offset: " + idx);
                    return null;
                }

                // Increment the sequence number..
                sequenceNum++;
            }
        }
        else
        {
            // A missing or empty stops array makes the request invalid.
            valid = false;
            CLogger.Log(500, CoPilot.MODULE, "parseOptimizationRequest: manditory value \""+CoPilot.OPT_CONFIG_STOPS+"\" is missing or invalid");
        }

        if (!valid)
        {
            // The caller gets null for any invalid request. The partly built object is discarded.
            return null;
        }

        request.logRequestHeaderVars();

        return request;
    }
    private void logRequestHeaderVars()
    {
    	CLogger.Log(600, CoPilot.MODULE, "parseOptimizationRequest - Request Header content:"
    			+ "\n" + formatTime(m_startTime) + "|" + removeDotFromCoordinates(m_startLat)
    			+ "|" + removeDotFromCoordinates(m_startLong) + "|" + removeDotFromCoordinates(m_endLat)
    			+ "|" + removeDotFromCoordinates(m_endLong));
    	for (int i = 0; i < m_stops.size();i++)
    	{
			CLogger.Log(600, CoPilot.MODULE, "parseOptimizationRequest - m_Stop content item " + i + " :"
					+"\n"+m_stops.get(i).getStopNumber()+"|"+m_stops.get(i).getName()+"|"+m_stops.get(i).getAddress()+"|"+""+"|"+""+"|"+ m_stops.get(i).getCity()
            		+"|"+ m_stops.get(i).getStateOrCountry()+"|"+ m_stops.get(i).getZip()+"|"+ removeDotFromCoordinates(m_stops.get(i).getCoordinate().getLatitude())+"|"
            		+ removeDotFromCoordinates(m_stops.get(i).getCoordinate().getLongitude())+"|"+ formatTime(m_stops.get(i).getTimeWindowStart())+"|"
            		+ formatTime(m_stops.get(i).getTimeWindowEnd())+"|"+m_stops.get(i).getWaitTime());
    	}
    }
    
    public static String removeDotFromCoordinates(double coordinate)
    {
    	coordinate = (int)(coordinate * 1000000); 
    	Integer x = (int)coordinate;
    	return x.toString();
    }
    
    public static String formatTime(short timeInMinutes)
    {
    	int hh = 0;
    	int mm = 0;
    	 hh = ((int) timeInMinutes / 60);
    	 mm = (timeInMinutes % 60);
    	 String hourStr = null;
    	if(hh < 10)
    	{
    		 hourStr = "0" + Integer.toString(hh);
    	}
    	else
    		hourStr = Integer.toString(hh);
    
    	if(mm < 10)
    		hourStr += ("0" + Integer.toString(mm));
    	else
    		hourStr += Integer.toString(mm);
    	
    	return String.valueOf(hourStr);
    }
}
