/*
 * Static helpers for the map classes: reading a coordinate pair from JSON arguments, logging,
 * clamping, and running a task on the UI thread while the caller waits.
 */
package com.melleno.selene.controls.googleMapSDK;

import android.app.Activity;

import com.melleno.selene.CLogger;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils 
{
    public static LatLng getLatLng(final JSONArray args, final int startIndex) throws JSONException
    {
        // Reads two consecutive entries, with latitude at startIndex and longitude right after it.
        double lat = args.getDouble(startIndex);
        double lng = args.getDouble(startIndex + 1);
        return new LatLng(lat, lng);
    }

    public static void logJSONArrayException(final String tag, final JSONException exception)
    {
        CLogger.Log(100, 0, tag + " :: failed to parse JSONArray args. exception : " + exception);
    }

    public static boolean runOnUIThreadBlocking(final Activity activity, final Runnable runnable)
    {
        boolean result = false;
        // The latch counts down only after the runnable has run, so await returns once the UI work
        // is done and result becomes true; if the waiting thread is interrupted, the result is
        // false and the runnable may still run later.
        CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(()->{
            runnable.run();
            latch.countDown();
        });
        try
        {
            latch.await();
            result = true;
        }
        catch(InterruptedException e)
        {
            CLogger.Log(100, 0, "runOnUIThreadBlocking :: latch was interrupted. exception : " + e);
        }
        return result;
    }

    public static void logGoogleMapNull()
    {
        CLogger.Log(100, 0, "google map object is null");
    }

    public static double clamp(final double val, final double min, final double max)
    {
        // For example, clamp(120, 0, 90) returns 90 and clamp(-5, 0, 90) returns 0; NaN fails both
        // tests and comes back unchanged.
        if (val > max) 
            return max;
        else if(val < min)
            return min;
        else 
            return val;
    }
//EOF
}
