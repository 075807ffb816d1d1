/*
 * Keeps the circles drawn on one GoogleMap, keyed by the id string the map gives each circle, and
 * applies add, remove, move and resize requests that arrive as JSON arrays. init must run first
 * with the activity and map; until then each request logs a null map and returns "" or false. Each
 * request parses its arguments on the calling thread, then hands the map work to the UI thread
 * through Utils.runOnUIThreadBlocking and waits for it.
 */
package com.melleno.selene.controls.googleMapSDK;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CircleManager
{
    /**
     * Activity whose UI thread performs all map calls; set by init together with the map.
     */
    private static Activity s_activity;
    private static GoogleMap s_googleMap;
    /**
     * Id-to-circle registry shared by every request here: add fills it and remove drops the entry.
     * Ids not in it make the other requests return false.
     */
    private static Map<String, Circle> s_circleMap = new HashMap<String, Circle>();

    public static void init(final Activity activity, final GoogleMap googleMap)
    {
        s_activity = activity;
        s_googleMap = googleMap;
    }    

    //GMSDK

    public static String GMSDK_addCircle(final JSONArray args)
    {
        String returnValue = "";
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        double clampedRadius = 0, radius;
        final LatLng latLng;
        final int fillColor;
        final int strokeColor;

        // Expected layout is [lat, lng, radius, fillColor, strokeColor]; a missing or non-numeric
        // entry is logged and the call returns "".
        try
        {
            radius = args.getDouble(2);
            latLng = Utils.getLatLng(args, 0);
            fillColor = args.getInt(3);
            strokeColor = args.getInt(4);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_addCircle", e);
            return returnValue;
        }
        // Negative radii become 0 and very large ones stop at Integer.MAX_VALUE, e.g. -10 gives 0
        // and 3e9 gives 2147483647.
        clampedRadius = Utils.clamp(radius, 0, (double)Integer.MAX_VALUE);
        // clampedRadius is reassigned above, so the lambda needs this effectively final copy to
        // capture.
        final double finalClampedRadius = clampedRadius;
        final String[] circleId = new String[1];
        Utils.runOnUIThreadBlocking(s_activity, ()-> { 
            Circle circle = s_googleMap.addCircle( new CircleOptions()
                                                    .center(latLng)
                                                    .radius(finalClampedRadius)
                                                    .fillColor(fillColor)
                                                    .strokeColor(strokeColor));
            // The lambda cannot assign to a local, so the id leaves through this per-call holder.
            // It is read only after the blocking call has returned.
            circleId[0]  = circle.getId();
            s_circleMap.put(circleId[0], circle);
        });
        // The returned id is the key that later requests pass back at index 0.
        returnValue = circleId[0];
        return returnValue;
    }

    public static boolean GMSDK_Circle_removeCircle(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        String idOfCircle;
        try
        {
            idOfCircle = args.getString(0);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_Circle_removeCircle", e);
            return returnValue;
        }
        final Circle circle = s_circleMap.get(idOfCircle);
        if(circle == null) return false;
        // The entry leaves the registry before the UI removal, so a repeated remove with the same
        // id finds nothing and returns false.
        s_circleMap.remove(idOfCircle);
        // true means the UI thread finished the removal; false means the wait was interrupted.
        returnValue = Utils.runOnUIThreadBlocking(s_activity, ()-> { circle.remove(); });
        return returnValue;
    }
    
    public static boolean GMSDK_Circle_setPosition(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        String idOfCircle;
        final LatLng latLng;
        try
        {
            // Layout is [id, lat, lng].
            idOfCircle = args.getString(0);
            latLng = Utils.getLatLng(args, 1);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_Circle_setPosition", e);
            return returnValue;
        }
        final Circle circle = s_circleMap.get(idOfCircle);
        if(circle == null) return false;
        returnValue = Utils.runOnUIThreadBlocking(s_activity, ()-> { circle.setCenter(latLng); });
        return returnValue;
    }

    public static boolean GMSDK_Circle_setRadius(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        String idOfCircle;
        double clampedRadius = 0, radius;

        try
        {
            // Layout is [id, radius]; the radius gets the same 0 to Integer.MAX_VALUE clamp as in
            // GMSDK_addCircle.
            idOfCircle = args.getString(0);
            radius = args.getDouble(1);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_Circle_setRadius", e);
            return returnValue;
        }
        clampedRadius = Utils.clamp(radius, 0, (double)Integer.MAX_VALUE);
        final double finalClampedRadius = clampedRadius;        
        final Circle circle = s_circleMap.get(idOfCircle);
        if(circle == null) return false;
        returnValue = Utils.runOnUIThreadBlocking(s_activity, ()-> { circle.setRadius(finalClampedRadius); });
        return returnValue;
    }

//EOF
}
