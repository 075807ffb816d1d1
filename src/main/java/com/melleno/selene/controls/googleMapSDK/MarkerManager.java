/*
 * Tracks markers placed on one GoogleMap, keyed by the id the map assigns, and serves add, remove
 * and move requests passed as JSON arrays. init must be called first, as MapSDKView.onMapReady
 * does; until then each request logs a null map and returns "" or false. Parsing happens on the
 * caller's thread, and the map calls run on the UI thread through Utils.runOnUIThreadBlocking
 * while the caller waits.
 */
package com.melleno.selene.controls.googleMapSDK;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MarkerManager 
{    
    private static Activity s_activity;
    private static GoogleMap s_googleMap;
    /**
     * Registry shared by all requests here; ids absent from it make remove and setPosition return
     * false.
     */
    private static Map<String, Marker> s_markerMap = new HashMap<String, Marker>();
    
    public static void init(final Activity activity, final GoogleMap googleMAp)
    {
        s_activity = activity;
        s_googleMap = googleMAp;
    }    

    //GMSDK        
    public static String GMSDK_addMarker(final JSONArray args)
    {  
        String returnValue = "";
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        
        final LatLng latLng;
        final String  title;
        // Layout is [lat, lng, title]; a missing or mistyped entry is logged and the call returns
        // "".
        try
        {
            latLng = Utils.getLatLng(args, 0);
            title = args.getString(2);
        }
        catch(final JSONException e)
        {            
            Utils.logJSONArrayException("GMSDK_addMarker", e);
            return returnValue;            
        }
        final String[] markerId = new String[1];
        Utils.runOnUIThreadBlocking(s_activity, () ->
        {
            Marker marker = s_googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(title));
                // The id leaves the lambda through this per-call holder and is read only after the
                // blocking call returns.
                markerId[0] = marker.getId();
                s_markerMap.put(markerId[0], marker);
        });
        // The returned id is what later requests pass at index 0.
        returnValue = markerId[0];  
        return returnValue;
    }

    public static boolean GMSDK_Marker_removeMarker(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        String idOfMarker;
        try
        {
            idOfMarker = args.getString(0);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_Marker_removeMarker", e);
            return returnValue;
        }
        final Marker marker = s_markerMap.get(idOfMarker);
        if(marker == null) return false;
        // Removed from the registry before the UI call, so a second remove of the same id returns
        // false.
        s_markerMap.remove(idOfMarker);
        returnValue = Utils.runOnUIThreadBlocking(s_activity, ()->{ marker.remove();});
        return returnValue;
    }

    public static boolean GMSDK_Marker_setPosition(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return returnValue;
        }
        String idOfMarker;
        final LatLng latLng;
        try
        {
            // Layout is [id, lat, lng].
            idOfMarker = args.getString(0);
            latLng = Utils.getLatLng(args, 1);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_Marker_setPosition", e);
            return returnValue;
        }
        final Marker marker = s_markerMap.get(idOfMarker);
        if(marker == null) return false;
        Utils.runOnUIThreadBlocking(s_activity, ()->{ marker.setPosition(latLng); });
        // Reports true once a marker was found, whatever the blocking call returned.
        returnValue = true;
        return returnValue;
    }

//EOF    
}
