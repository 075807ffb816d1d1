/*
 * Restarts geofence monitoring when an alarm with action ACTION_START_GEOFENCE_MONITORING arrives.
 * Alarms with any other action are only logged.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsatia.android.log.Log;
import com.melriro.mobile.android.common.Logger;

public class AlarmReceiver extends BroadcastReceiver {
    private static final Logger log = LogKt.getLog();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarm", "Alarm received with action "+intent.getAction());
        if (GoogleConnectedGeofenceManager.ACTION_START_GEOFENCE_MONITORING.equals(intent.getAction())) {
            // The radius falls back to 50.0 when the alarm carries no EXTRA_INITIAL_RADIUS.
            float fenceRadius = intent.getFloatExtra(GoogleConnectedGeofenceManager.EXTRA_INITIAL_RADIUS, 50.0F);
            LogKt.getLog().d("Restarting geofences");
            // A fresh manager is built for each alarm, with null as its second argument and a
            // GeofenceGmsWrapper over the receiver's context, and is started at once.
            GoogleConnectedGeofenceManager geofenceManager = new GoogleConnectedGeofenceManager(context, null, new GeofenceGmsWrapper(context), fenceRadius);
            geofenceManager.start(context);
        }
    }
}
