/*
 * Registers at most one NetworkRequestConnectivityChecker with the connectivity service, for
 * networks that have internet capability, and unregisters it on request. A static reference under
 * a lock records whether a checker is registered, so repeated start or stop calls from the native
 * layer change nothing.
 */
package com.melleno.selene;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import org.json.JSONArray;

// Platform functions that start/stop passing network connectivity changes to the native layer
//
public class NetworkEvents
{
    private static final Object s_netEventsSyncLock = new Object();
    private static NetworkRequestConnectivityChecker s_checker = null;

    public static Boolean startListeningForNetEvents(JSONArray args)
    {
        synchronized (s_netEventsSyncLock)
        {
            // A start while already listening returns true without registering a second callback.
            if (s_checker != null)
                return true;
            ConnectivityManager cm = getConnectivityManager();
            if (cm == null)
                return false;
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            NetworkRequestConnectivityChecker checker = new NetworkRequestConnectivityChecker();
            // The checker is stored only after registration returns, so if registerNetworkCallback
            // throws, s_checker stays null and a later start tries again.
            cm.registerNetworkCallback(request, checker);
            s_checker = checker;
            CLogger.Log(500, 0, "NetworkEvents::startListeningForNetEvents - Listening");
            return true;
        }
    }

    public static Boolean stopListeningForNetEvents(JSONArray args)
    {
        synchronized (s_netEventsSyncLock)
        {
            // A stop with nothing registered returns false.
            if (s_checker == null)
                return false;
            ConnectivityManager cm = getConnectivityManager();
            if (cm != null)
                cm.unregisterNetworkCallback(s_checker);
            // The reference is cleared, so the next start registers a fresh checker.
            s_checker = null;
            CLogger.Log(500, 0, "NetworkEvents::stopListeningForNetEvents - Stopped");
            return true;
        }
    }

    private static ConnectivityManager getConnectivityManager()
    {
        Context ctx = CogAndroidHelper.getApplicationContext();
        if (ctx == null)
        {
            CLogger.Log(100, 0, "NetworkEvents - No application context");
            return null;
        }
        // getSystemService may return null, and startListeningForNetEvents then reports false.
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
