/*
 * Hosts a Google map inside a native control. The constructor inflates a layout on the UI thread,
 * finds its MapFragment and requests the map asynchronously; onMapReady then stores the map, hands
 * it to MarkerManager and CircleManager, and reports success. The map, fragment, button, activity
 * and close callback are static, so GMSDK_setTransform and closeMap work without an instance and
 * use whatever the latest view stored. Closing passes through a confirmation dialog whose positive
 * button runs closeMap, which removes the fragment, clears this class's map reference and runs the
 * stored script callback.
 */
package com.melleno.selene.controls.googleMapSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.DefaultActivity;
import com.melleno.selene.R;
import com.melleno.selene.controls.BaseView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSDKView extends BaseView implements OnMapReadyCallback
{
    private ViewGroup m_rootView; //root view to be displayed
    private static MapFragment m_mapFragment;

    private static Button s_closeButton;
    private static DefaultActivity s_context;
    private static GoogleMap s_googleMap;
    /**
     * Name of the script callback run by closeMap; it keeps its previous value when a config lacks
     * "onClose".
     */
    private static String s_onCloseCallback = "";

    public MapSDKView(Context context, JSONObject config, String id) 
    {
        super(context, config, id);    
        try
        {
            s_onCloseCallback = config.getString("onClose");
        }
        catch(final JSONException e)
        {
            CLogger.Log(100, 0, "MapSDKView :: failed to get " + "s_onCloseCallback from config error : " + e);
        }
        final OnMapReadyCallback self = this;
        // Inflation and fragment lookup touch views, so they run on the UI thread; if the
        // constructor is not already on it, the work is posted and getView returns null until it
        // has run.
        m_context.runOnUiThread(()-> 
        { 
            m_rootView = (ViewGroup)m_context.getLayoutInflater().inflate(R.layout.google_map_view, null);
            if (m_rootView == null)
            {
                CLogger.Log(100, 0, "MapSDKView :: failed to inflate view");
                return;
            }             
            // The fragment is looked up through the activity's fragment manager, not inside
            // m_rootView.
            m_mapFragment = (MapFragment)m_context.getFragmentManager().findFragmentById(R.id.mapLayout);
            // The map arrives later in onMapReady on this object.
            m_mapFragment.getMapAsync(self);
            s_closeButton = (Button)m_rootView.findViewById(R.id.closeButton);
            s_closeButton.setOnClickListener((v)-> { MapSDKView.showConfirmClose(); });
        });  
        // Assigned on the calling thread, possibly before the posted UI work above has run.
        s_context = m_context;
    }

    public static void closeMap()
    {
        // executePendingTransactions applies the removal now rather than later, before the native
        // control is removed.
        s_context.getFragmentManager().beginTransaction().remove(m_mapFragment).commit(); 
        s_context.getFragmentManager().executePendingTransactions();
        s_context.removeNativeControl();
        // Once this is null, GMSDK_setTransform logs and returns false; MarkerManager and
        // CircleManager keep the references they got from init.
        s_googleMap = null;
        CogAndroidHelper.runJSCallback(s_onCloseCallback, "");
    }

    public static void showConfirmClose()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(s_context);
        builder.setMessage(R.string.confirmUserClose);
        builder.setPositiveButton(R.string.close, (DialogInterface dlg, int state) -> { closeMap(); } );
        builder.setNegativeButton(R.string.cancel, (DialogInterface dlg, int state) -> { dlg.dismiss(); } );
        builder.show();
    }

    @Override
    public void userClose()
    {
        showConfirmClose();
    }

    private GoogleMapOptions getMapConfig()
    {
        GoogleMapOptions options = new GoogleMapOptions();
        return options;
    }

    public static boolean GMSDK_setTransform(final JSONArray args)
    {
        boolean returnValue = false;
        if(s_googleMap == null)
        {
            Utils.logGoogleMapNull();
            return false;
        }
        int zoom;
        float tilt;
        float bearing;
        final LatLng latLng;
        try
        {
            latLng = Utils.getLatLng(args, 0);
            zoom = args.getInt(2);
            tilt = (float)args.getDouble(3);
            bearing = (float)args.getDouble(4);
        }
        catch(final JSONException e)
        {
            Utils.logJSONArrayException("GMSDK_setTransform", e);
            return returnValue;
        }
        // Tilt is held to 0..90 degrees, e.g. 120 becomes 90 and -5 becomes 0; bearing passes
        // through unchanged.
        float clampedTilt = (float)Utils.clamp(tilt, 0, 90);
        returnValue = Utils.runOnUIThreadBlocking(s_context, () ->
        {
            CameraPosition position =  CameraPosition
                                            .builder()
                                            .target(latLng)
                                            .zoom(zoom)
                                            .tilt(clampedTilt)
                                            .bearing(bearing)
                                            .build();
            s_googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        });
        // true once the animation has been started on the UI thread; false if the wait was
        // interrupted.
        return returnValue;
    }

    @Override
    public View getView()
    {
        return m_rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) 
    {
        s_googleMap = googleMap;
        MarkerManager.init(m_context, s_googleMap);
        CircleManager.init(m_context, s_googleMap);
        JSONObject successObj = new JSONObject();
        // Reports readiness with an empty JSON object ("{}") and this view's id.
        successCallback(successObj.toString(), m_id);
    }

    @Override
    public boolean validateConfig() 
    {
        return true;
    }

    @Override
    public void onDestroy() 
    {

    }
    
    @Override
    public void onResume() 
    {

    }
    
    @Override
    public void onPause() 
    {
        
    }
    
    @Override
    public void onFinish(int responseCode) 
    {

    }

    @Override
    public void handleKeyEvent(final KeyEvent event)
    {

    }

    @Override
    public void cleanup()
    {

    }
}
