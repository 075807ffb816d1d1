package com.melleno.selene;

import android.app.Activity;
import android.os.Handler;

import com.elrorio.cpik.CopilotException;
import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;
import com.elrorio.cpik.guidance.GeocodingException;
import com.elrorio.cpik.guidance.GuidanceListener;
import com.elrorio.cpik.guidance.GuidanceMgr;
import com.elrorio.cpik.route.RouteEnums;
import com.elrorio.cpik.route.RouteException;
import com.elrorio.cpik.route.RouteListener;
import com.elrorio.cpik.route.RouteMgr;
import com.elrorio.cpik.speech.SpeechMgr;
import com.elrorio.cpik.ui.UIMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle the Advanced ETA calculations using the CPIK
 * advanced ETA methods
 *
 */
public class CpikAdvancedEtaRequest {

    /**
     * Logging module id passed with every CLogger call from this class.
     */
    static int MODULE = 100039;

    /**
     * Stops sent to CPIK, in request order. Stops that failed geocoding are not in this list.
     */
    private StopList m_stops;
    /**
     * Every parsed stop, keyed by its index in the request array, including stops that failed
     * geocoding. Results and errors use it to look up the stop's config.
     */
    private Map<Short, CpikStop> m_stopIdMap;
    /**
     * Stop index to error code, only for stops that could not be turned into a CPIK stop.
     */
    private Map<Short, Integer> m_stopErrors;
    private CpikGuidanceListener m_listener;
    private CpikRouteListener m_routeListener;

    /**
     * Both fields are non-null only while a timeout is pending. timeout(), calculationComplete()
     * and a failed start null them, so only the first of these reports a result.
     */
    private Handler m_timeoutHandler;
    private Runnable m_timeoutRunnable;

    /**
     * Constructor - set up the data structures
     *
     */
    private CpikAdvancedEtaRequest() {
        m_config = null;

        m_stops = new StopList();
        m_stopIdMap = new HashMap<>();
        m_stopErrors = new HashMap<>();
    }

    /**
     * Launch the ETA calculation on the UI thread.
     *
     * @param context activity context
     */
    public void runAdvancedEtaCalculation(Activity context) {
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::runAdvancedEtaCalculation()");

        // new Handler() binds to the calling thread's Looper and the CPIK dialog is UI work, so
        // the calculation must start on the UI thread.
        context.runOnUiThread(() -> doAdvancedEtaCalculation());
    }

    /**
     * Start the ETA calculation.
     */
    private void doAdvancedEtaCalculation() {
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::doAdvancedEtaCalculation()");

        // Mute the speech
        SpeechMgr.setMuteState(true);

        // Set up the timeout handler
        synchronized (this) {
            // Cancel a timeout left from an earlier run so it cannot fire against this one.
            if (m_timeoutHandler != null && m_timeoutRunnable != null) {
                m_timeoutHandler.removeCallbacks(m_timeoutRunnable);
            }

            m_timeoutHandler = new Handler();
            m_timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::doAdvancedEtaCalculation: Timeout Handler Timed Out");
                    timeout();
                }
            };

            // 30000 ms is 30 seconds. If no arrival status change arrives by then, timeout()
            // reports an error and tears down.
            m_timeoutHandler.postDelayed(m_timeoutRunnable, 30000);

            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::doAdvancedEtaCalculation: Started Timeout Handler");
        }

        // Listeners are registered before calculateRoute() so a result arriving as soon as the
        // route is ready has a receiver.
        m_routeListener = new CpikRouteListener();
        RouteListener.registerListener(m_routeListener);

        // Create the guidance listener which will handle the calculation result
        m_listener = new CpikGuidanceListener(this);
        // Register the guidance listener
        GuidanceListener.registerListener(m_listener);
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::doAdvancedEtaCalculation: Registered Guidance Listener");

        try {
            // Show the "hidden" CPIK view
            UIMgr.showDialog(UIMgr.Dialog.MAP_NAVIGATION_VIEW);

            // Clear stops left from any earlier trip before adding this request's stops.
            RouteMgr.removeAllStops();

            RouteMgr.addStops(RouteEnums.AddStopPurpose.NEW_TRIP, m_stops, RouteEnums.RoutePreviewMode.NO_PREVIEW);
            RouteMgr.calculateRoute();

            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::doAdvancedEtaCalculation: Started Route Calculation");

        } catch (RouteException routeException) {
            // On failure the error goes to the workflow and close() undoes the listeners, the view
            // and the mute.
            CLogger.Log(100, CoPilot.MODULE, "CpikAdvancedEtaRequest::runAdvancedEtaCalculation: RouteException - " + routeException.getMessage());
            cancelTimeout();
            CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_EXCEPTION, routeException.getMessage());
            close();
        } catch (CopilotException copilotException) {
            CLogger.Log(100, CoPilot.MODULE, "CpikAdvancedEtaRequest::runAdvancedEtaCalculation: CopilotException - " + copilotException.getMessage());
            cancelTimeout();
            CoPilot.sendErrorResult(CoPilot.ERROR_GENERIC_ERROR, copilotException.getMessage());
            close();
        }
    }

    /**
     * Callback from listener to be called when an ETA calculation has been
     * completed successfully.
     *
     * @param stopList The information list from the guidance listener.
     */
    synchronized void calculationComplete(StopList stopList) {
        // Synchronised with timeout(). Nulling the timeout fields first makes a later timeout()
        // ignore itself.
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::calculationComplete()");

        if (null != m_timeoutHandler && null != m_timeoutRunnable) {
            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::calculationComplete - clearing timeout handler");

            m_timeoutHandler.removeCallbacks(m_timeoutRunnable);
            m_timeoutHandler = null;
            m_timeoutRunnable = null;
        }

        // The result is built before close() removes the route stops and the view.
        processResult(stopList);
        close();
    }

    /**
     * Will be called when the timeout handler times out. Method is synchronised to prevent race condition with calculationComplete()
     * potentially running on the CPIK listener thread.
     */
    public synchronized void timeout() {
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::timeout()");

        // Null fields mean calculationComplete() has already run, so the timeout is ignored.
        if (null != m_timeoutHandler && null != m_timeoutRunnable) {

            m_timeoutHandler.removeCallbacks(m_timeoutRunnable);

            m_timeoutHandler = null;
            m_timeoutRunnable = null;

            try {
                CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::timeout - GPS State On Timeout: " + GuidanceMgr.getCurrentPosition().toString());
            } catch (CopilotException e) {
                CLogger.Log(100, MODULE, "CpikAdvancedEtaRequest::timeout - Failed to get GPS state on timeout: " + e.getMessage());
            }

            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::timeout - sending timeout to workflow.");

            // A timeout is reported with this error code and no message.
            CoPilot.sendErrorResult(CoPilot.ERROR_PROBABLE_EULA_NOT_ACCEPTED, null);
            close();
        } else {

            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::timeout - no timeout handler registered, ignoring");
        }
    }

    /**
     * Convert the results of the guidance back into a JS result object which
     * can be provided to the caller.
     *
     * @param stopList The information list from the guidance listener.
     */
    private void processResult(StopList stopList) {
        // Builds a result holding a stops array and, when any stop failed geocoding, an errors
        // array. An empty stopList still sends a result with an empty stops array and any
        // geocoding errors.
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::processResult()");

        try {
            JSONObject stopDetails;
            JSONObject jsonResult;
            JSONArray stopArray;
            JSONArray errorArray;

            jsonResult = new JSONObject();
            stopArray = new JSONArray();
            errorArray = new JSONArray();

            if (0 == stopList.size()) {
                CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::processResult: Result StopList is empty.");
            }

            CLogger.Log(600, CoPilot.MODULE,
                    "CpikAdvancedEtaRequest::processResult: Result StopList contains " + stopList.size() + " items.");

            for (Stop stop : stopList) {
                // Stop number 0 is never reported, here or in the error loop below.
                if (stop.getStopNumber() != 0) {
                    stopDetails = new JSONObject();

                    // The map is keyed by Short. Looking up with an int would box to Integer and
                    // never match, so the number is kept as a short.
                    short stopNumber = stop.getStopNumber();

                    CpikStop cpikStop = m_stopIdMap.get(stopNumber);

                    JSONObject tmpConfig;

                    tmpConfig = cpikStop.getConfig();

                    stopDetails.put(CoPilot.NAV_CONFIG_ID, tmpConfig.opt(CoPilot.NAV_CONFIG_ID));

                    stopDetails.put(CoPilot.OPT_RESULT_STOP_DETAILS, tmpConfig);
                    stopDetails.put(CoPilot.OPT_RESULT_STOP_SEQNO, stopNumber);

                    // The return value is ignored. If the ETA cannot be parsed, the stop is still
                    // added without the ETA fields.
                    insertResultETA(stopDetails, stop.getETA());

                    stopArray.put(stopDetails);

                    CLogger.Log(600, CoPilot.MODULE, "CpikAdvancedEtaRequest::processResult: Added Stop: " + stopDetails.toString());
                }
            }

            for (Short errorStopNo : m_stopErrors.keySet()) {
                if (0 == errorStopNo) {
                    continue;
                }
                Integer errCode = m_stopErrors.get(errorStopNo);

                // Note: Do NOT need to check if errCode valid. Entry exists and hence its value IS SET!
                JSONObject tmpConfig = m_stopIdMap.get((short) errorStopNo).getConfig();

                stopDetails = new JSONObject();

                stopDetails.put(CoPilot.NAV_CONFIG_ID, tmpConfig.opt(CoPilot.NAV_CONFIG_ID));

                stopDetails.put(CoPilot.OPT_RESULT_STOP_DETAILS, tmpConfig);
                stopDetails.put(CoPilot.OPT_RESULT_STOP_SEQNO, errorStopNo);

                stopDetails.put(CoPilot.RESULT_ERROR, errCode);

                errorArray.put(stopDetails);

                CLogger.Log(600, CoPilot.MODULE, "CpikAdvancedEtaRequest::processResult: Added Stop Error: " + stopDetails.toString());
            }

            // The errors key is present only when at least one stop failed. The stops key is
            // always present, even when empty.
            if (0 < errorArray.length()) {
                jsonResult.put(CoPilot.OPT_RESULT_STOP_ERRORS, errorArray);
            }
            jsonResult.put(CoPilot.OPT_CONFIG_STOPS, stopArray);

            // Now send event up to workflow in the same way a successful route result is sent.
            CoPilot.sendToJavascript(CoPilot.NAV_EVENT_NAME, CoPilot.NAV_EVENT_ROUTEUPDATE, jsonResult);

            CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::processResult: sent result to workflow");
        } catch (JSONException e) {
            CLogger.Log(600, CoPilot.MODULE, "CpikAdvancedEtaRequest::processResult: Exception processing advanced eta result, this should never happen "
                    + "so someone has broken the code: " + e);
        }
    }

    /**
     * Add a new stop to the internal stop list for processing
     *
     * @param stopNo Index number of the stop added
     * @param stop   Stop to be added to the internal data list that will be used in
     *               the calculation
     */
    private void addStop(short stopNo, CpikStop stop) {
        // The config is stored even if geocoding fails, so the error entry can still find it.
        m_stopIdMap.put(stopNo, stop);

        try {
            // A stop that fails geocoding is left out of the route and reported only through
            // m_stopErrors.
            m_stops.add(stop.getAdvancedEtaStop(stopNo));
        } catch (GeocodingException geocodingException) {
            m_stopErrors.put(stopNo, CoPilot.CPIK_GEOCODE_ERROR);
        }
    }

    /**
     * Clear up the resources once we are done.
     */
    private void close() {
        // Called on success, timeout and start-up failure. Unregistering stops later CPIK events
        // from reaching a finished request.
        CLogger.Log(500, MODULE, "CpikAdvancedEtaRequest::close()");
        if (null != m_listener) {
            GuidanceListener.unregisterListener(m_listener);
            m_listener = null;
        }

        if (null != m_routeListener) {
            RouteListener.unregisterListener(m_routeListener);
            m_routeListener = null;
        }

        try {
            // Teardown continues even if the stops cannot be removed.
            RouteMgr.removeAllStops();
        } catch (CopilotException e) {
            // No need to display this
        }

        // Close the CoPilot view.
        CoPilot.getInstance().closeCpikView();

        // Unmute the speech.
        SpeechMgr.setMuteState(false);
    }

    /**
     * Cancel a pending timeout so it cannot report a second result.
     */
    private synchronized void cancelTimeout() {
        if (null != m_timeoutHandler && null != m_timeoutRunnable) {
            m_timeoutHandler.removeCallbacks(m_timeoutRunnable);
        }
        m_timeoutHandler = null;
        m_timeoutRunnable = null;
    }

    private JSONObject m_config = null;


    private static final String ETA_GMT_STRING = "GMT";
    private static final String ETA_BST_STRING = "BST";
    private static final String ETA_ZULU_STRING = "Z";

    /**
     * Convert the UTC string into a local time representation to send back in the result.
     *
     * @param jsonResult JSONObject to contain the result data.
     * @param etaString  String representation of the UTC time.
     * @return Result OK if string is converted successfully.
     * @throws JSONException Problems when writing the result.
     */
    private boolean insertResultETA(JSONObject jsonResult, String etaString) throws JSONException {
        // The string is parsed as UTC. A string containing "Z" uses a literal Z suffix, otherwise
        // a numeric offset such as +0100.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = null;

        if (etaString.contains(ETA_ZULU_STRING)) {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        }
        df.setTimeZone(tz);
        // The Calendar uses the device's default time zone, so hour and minute are local. For
        // example, 14:05Z on a device at UTC+1 gives 15 and 5, and the string "15:05".
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(df.parse(etaString));
        } catch (ParseException e) {
            CLogger.Log(100, MODULE, "CpikAdvancedEtaRequest::insertResultETA - Failed to parse ETA string: " + e.getMessage());
            // Nothing is written to jsonResult on a parse failure.
            return false;
        }

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String result = String.format("%02d:%02d", hour, minute);

        // Get time into local format
        String etaLocalTime = cal.getTime().toString();
        // Not pretty. Replace "BST" by "GMT"
        if (etaLocalTime.contains(ETA_BST_STRING)) {
            etaLocalTime = etaLocalTime.replace(ETA_BST_STRING, ETA_GMT_STRING);
        }

        jsonResult.put(CoPilot.OPT_RESULT_ETA, etaLocalTime);
        jsonResult.put(CoPilot.OPT_RESULT_ETA_HOURS, hour);
        jsonResult.put(CoPilot.OPT_RESULT_ETA_MINS, minute);
        jsonResult.put(CoPilot.OPT_RESULT_ETA_STRING, result);

        return true;
    }

    /**
     * Used to send the ETA request stop data to the logging.
     *
     */
    private void logRequestVars() {
        // Pipe-separated dump of each stop. The planned duration is logged in seconds, so 15
        // minutes logs as 900.
        for (int i = 0; i < m_stops.size(); i++)
            CLogger.Log(600, CoPilot.MODULE, "CpikAdvancedEtaRequest::parseRequest - m_Stop content item " + i + " :\n" + i + "|" + m_stops.get(i).getName() +
                    "|" + m_stops.get(i).getAddress() + "|||" + m_stops.get(i).getCity() + "|" + m_stops.get(i).getCountry() + "|" + m_stops.get(i).getZip() +
                    "|" + CpikOptimizationRequest.removeDotFromCoordinates(m_stops.get(i).getCoordinate().getLatitude()) + "|" +
                    CpikOptimizationRequest.removeDotFromCoordinates(m_stops.get(i).getCoordinate().getLongitude()) +
                    "|" + CpikOptimizationRequest.formatTime(m_stops.get(i).getEarliestArrivalTime().getMinutesFromMidnight()) +
                    "|" + CpikOptimizationRequest.formatTime(m_stops.get(i).getLatestArrivalTime().getMinutesFromMidnight()) +
                    "|" + (m_stops.get(i).getPlannedDurationMinutes() * 60));
    }

    /**
     * Main Parser: Parse and create a CpikAdvancedEtaRequest Object with the
     * help of the parse helper methods in the CpikStop class.
     *
     * @param config Parsable JSON
     * @return CpikAdvancedEtaRequest Object based on the request.
     */
    public static CpikAdvancedEtaRequest parseRequest(JSONObject config) {
        // Returns null with no stops. If any stop's JSON fails to parse, it sends an error naming
        // that stop's offset and returns null.
        short i;
        JSONArray stopArray;
        boolean modified = false;

        // Create itself
        CpikAdvancedEtaRequest advancedEtaRequest = new CpikAdvancedEtaRequest();
        advancedEtaRequest.m_config = config;

        // Grab the Stops
        stopArray = config.optJSONArray(CoPilot.OPT_CONFIG_STOPS);
        // Check that there is at least one possible valid stop
        if ((stopArray == null) || (stopArray.length() == 0)) {
            CLogger.Log(500, CoPilot.MODULE, "CpikAdvancedEtaRequest::parseRequest: mandatory value \"" + CoPilot.OPT_CONFIG_STOPS + "\" is missing or invalid");
            return (null);
        } else {

            // Now iterate the stops and make sure always returning to the user with a correct number sequence

            for (i = 0; i < stopArray.length(); i++) {
                try {
                    // The array index becomes the stop number, so results map back to the caller's
                    // stop positions.
                    advancedEtaRequest.addStop(i, CpikStop.parseConfig(stopArray.getJSONObject(i)));
                } catch (JSONException e) {
                    CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_INVALID_DATA, "Stop Offset: " + i);
                    return null;
                }
            }
            modified = true;
        }

        if (!modified)
            return (null);

        advancedEtaRequest.logRequestVars();

        return (advancedEtaRequest);
    }
}
