// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): FusedLocationProviderClient.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The fused provider fed by the phone's own GPS provider: each fix of Android's LocationManager
 * goes to every registered callback, on the callback's looper, until the callback is removed.
 */
public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = Collections.synchronizedMap(new HashMap<>());

    FusedLocationProviderClient(Context context) {
        mLocationManager = context.getApplicationContext().getSystemService(LocationManager.class);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        LocationListener old = mListeners.put(callback, listener);
        if (old != null) {
            mLocationManager.removeUpdates(old);
        }
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
