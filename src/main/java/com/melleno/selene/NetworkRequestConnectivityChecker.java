/*
 * Tells the native layer when the network comes and goes, using the ConnectivityManager callbacks
 * onAvailable and onLost. On loss it reports disconnected and starts a one-off thread that reads
 * the selected environment's URL from native parameters. It then schedules a timer that polls that
 * URL every five minutes. A poll whose response contains the expected marker calls
 * onAvailable(null), which cancels the timer. The connectionAlreadyNotified flag, guarded by this
 * object's lock, makes sure each reconnection is reported to the native layer only once.
 */
package com.melleno.selene;

import android.net.ConnectivityManager;
import android.net.Network;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Notifies the native layer of connectivity changes and, after connectivity is lost,
 * periodically checks the KeyStone URL to detect when it is available again.
 */
public class NetworkRequestConnectivityChecker extends ConnectivityManager.NetworkCallback {

    /**
     * Module id passed with every log line from this class.
     */
    private static final int MODULE = 100035;
    /**
     * In minutes: 5 × 60 × 1000 = 300000 ms, used as both the first delay and the repeat period of
     * the poll.
     */
    private static final int delay = 5; //5 minutes
    /**
     * Only one environment-lookup thread exists at a time; onLost creates a new one only when the
     * previous one has finished.
     */
    private CThread connectionThread;

    private Timer connectivityTimer;
    /**
     * Set true when a connection has been reported, and reset to false by onLost. While it is
     * true, createConnectionCheck schedules no poll.
     */
    private Boolean connectionAlreadyNotified = false;

    @Override
    public void onAvailable(Network network) {
        try {
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                    "NetworkRequest: onAvailable, setting our state to connected");
            if (network != null) {
                super.onAvailable(network);
            }
            //if the connectivityTimer is not null, cancel it...
            boolean alreadyNotified;
            // The timer is cancelled and the flag is read and set under one lock. If the system
            // callback and the timer thread arrive together, only one of them sees false and
            // notifies.
            synchronized (this) {
                if (connectivityTimer != null) {
                    connectivityTimer.cancel();
                }
                alreadyNotified = connectionAlreadyNotified;
                connectionAlreadyNotified = true;
            }
            //Only notify the native layer once per connection
            if (!alreadyNotified) {
                notifyNative(true);//connected = true

                //Update the web view proxy now that we are connected
                try {
                    CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                            "NetworkRequestConnectivityChecker: Updating web view proxy");
                    JSONArray setProxyArgs = new JSONArray();
                    // Passed an empty argument array; it runs only on the first notification after
                    // a loss.
                    CogAndroidHelper.runNativeFunc("SetWebViewProxy", setProxyArgs);
                } catch (Exception e) {
                    CLogger.LogInsecureAlwaysCopyToADB(100, MODULE,
                            "ConnectivityChecker: Exception calling SetWebViewProxy");
                }
            }
            //Set the AlreadyNotified value to true, otherwise subsequent onAvailable events will continue to repeat notifications.
            connectionAlreadyNotified = true;

        } catch (Exception ex) {
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE,
                    "NetworkRequest: exception in onAvailable: " + ex.getMessage());
        }
    }

    @Override
    public void onLost(Network network) {
        try {
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                    "NetworkRequest: onLost, setting our state to disconnected");
            if (network != null) {
                super.onLost(network);
            }

            // Connectivity was lost, so the next onAvailable must notify again
            connectionAlreadyNotified = false;

            notifyNative(false);

            final Runnable requestLoop = new Runnable() {
                @Override
                public void run() {
                    try {
                        createConnectionCheck();
                    } catch (Exception e) {
                        CLogger.LogInsecureAlwaysCopyToADB(300, MODULE,
                                "NetworkRequest: thread exception. " + e.getMessage());
                    }
                }
            };
            // If a lookup thread is still running from an earlier loss, no second one is started.
            if (connectionThread == null || !connectionThread.isAlive()) {
                connectionThread = new CThread("NetReqCheck", requestLoop);
                connectionThread.start();
            }
        } catch (Exception ex) {
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE,
                    "NetworkRequest: exception in onLost: " + ex.getMessage());
        }
    }

    /**
     * Looks up the selected environment name under SYS/ENVIRONMENT, finds that key in the
     * SYS/ENVIRONMENTS object and takes its "URL" entry. A missing or non-string URL throws, and
     * requestLoop in onLost logs the exception.
     */
    public void createConnectionCheck() throws Exception {
        JSONArray paramPath = new JSONArray();
        paramPath.put("SYS");
        paramPath.put("ENVIRONMENTS");
        Object envParam = CogAndroidHelper.runNativeFunc("CogParamValue", paramPath);
        //retrieve the actual environment selected for the user
        JSONArray selectedenvParam = new JSONArray();
        selectedenvParam.put("SYS");
        selectedenvParam.put("ENVIRONMENT");
        Object selectedenvParamValue = CogAndroidHelper.runNativeFunc("CogParamValue", selectedenvParam);

        // Both values must have the expected types; otherwise no poll is scheduled and only a log
        // line is written.
        if(selectedenvParamValue instanceof String && envParam instanceof JSONObject) {
            JSONObject envJSONdata = (JSONObject) envParam;
            JSONObject selectedenvJSONdata = envJSONdata.optJSONObject((String) selectedenvParamValue);
            if(selectedenvJSONdata != null) {
                String keyStoneURL = (String) selectedenvJSONdata.get("URL");

                synchronized (this) {
                    // Connectivity already returned, so no poll is needed.
                    if (!connectionAlreadyNotified) {
                        //if the connectivityTimer is not null, cancel it...
                        if (connectivityTimer != null) {
                            connectivityTimer.cancel();
                        }

                        // A cancelled Timer cannot be scheduled again, so a fresh one replaces it
                        // each time.
                        connectivityTimer = new Timer();
                        connectivityTimer.scheduleAtFixedRate(new NetworkConnectionCheckTimer(keyStoneURL,this),((1000 * 60) * delay), ((1000 * 60) * delay));
                    }
                }
            }

        }else {
            CLogger.LogInsecureAlwaysCopyToADB(300, MODULE, "No valid environment details found. Check device is provisioned.");
        }
    }

    public void notifyNative (boolean isConnected){
        try {
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                    "NetworkRequestConnectivityChecker - notifyNative, Notifying native layer we are "+(isConnected? "connected" : "disconnected"));
            JSONArray argsCall = new JSONArray();
            argsCall.put(isConnected);
            CogAndroidHelper.runNativeFunc("NetworkConnectivityStateChange", argsCall);
        } catch (Exception e) {
            CLogger.LogInsecureAlwaysCopyToADB(100, MODULE,
                    "NetworkRequestConnectivityChecker - notifyNative, Exception calling NetworkConnectivityStateChange");
        }
    }

    /**
     * Timer task that polls one URL and reports the connection as restored through the owning
     * checker.
     */
    public static class NetworkConnectionCheckTimer extends TimerTask {

        private final String keyStoneURL;
        private NetworkRequestConnectivityChecker checker;

        public NetworkConnectionCheckTimer(String ksURL, NetworkRequestConnectivityChecker checker){
            keyStoneURL = ksURL;
            this.checker = checker;
        }

        /**
         * Waits up to 1000 ms for the connection and returns the first line it reads. Any
         * exception yields the fixed "API Check Failure" string, which never matches the marker.
         * The connection is disconnected in finally whenever one was opened.
         */
        public String URLCall(){
            HttpURLConnection connection = null;
            try {
                URL url = new URL(keyStoneURL);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setConnectTimeout(1000);
                connection.connect();
                InputStream responseStream = connection.getErrorStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String responseLine = in.readLine();

                return responseLine;

            }catch (Exception e){
                CLogger.LogInsecureAlwaysCopyToADB(300, MODULE,
                        "NetworkRequest - error connecting to keyStone. "+e.getMessage());
                return "API Check Failure";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void run() {
            CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                    "NetworkRequest - onLost, checking "+keyStoneURL);
            String returnMsg = URLCall();
            // Success is a substring match on a fixed marker; a null or non-matching response
            // leaves the timer running for the next period.
            if (returnMsg != null && returnMsg.contains("docs.openstack.org/identity/api")) {
                CLogger.LogInsecureAlwaysCopyToADB(500, MODULE,
                        "NetworkRequest - onLost, "+keyStoneURL+" check successful - raise onAvailableEvent");
                // Passing null skips the superclass callback. onAvailable cancels this timer and
                // notifies the native layer if no one else has already done so.
                checker.onAvailable(null);

            } else {
                CLogger.LogInsecureAlwaysCopyToADB(300, MODULE,
                        "NetworkRequest - onLost, "+keyStoneURL+" check failed - need to check again");
            }
        }
    }
}
