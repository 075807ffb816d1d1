/*
 * Receives geofence broadcasts and parses each one with GeofencingEvent.fromIntent. It logs and
 * drops events that are null or carry an error. Otherwise it re-sends the same intent through
 * LocalBroadcastManager, so receivers registered in this process can handle it. Two private
 * helpers look up a SimpleGeofence by id and test whether a location is more than 50 m from that
 * geofence.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.GeofencingEvent

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    private var mGeofenceManager: GoogleConnectedGeofenceManager? = null

    override fun onReceive(context: Context, intent: Intent) {
        log.e("Geofence transition")
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // Intents without geofencing data give null here and are dropped before anything is
        // forwarded.
        if (geofencingEvent == null) {
            log.e("Geofence transition but the geofencing event was null")
            return
        }

        if (geofencingEvent.hasError()) {
            val errorCode = geofencingEvent.errorCode
            log.e("Location Services error: $errorCode")
            return
        }
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // The original intent object, with its action and extras, is forwarded as is, so only
        // local receivers whose filter matches that action get it.
        localBroadcastManager.sendBroadcast(intent)
    }

    @Deprecated("Not used anymore")
    private fun getSimpleGeofence(
        store: SimpleGeofenceStore?,
        id: String
    ): SimpleGeofence? {
        return store?.getGeofence(id)
    }

    @Deprecated("Not used anymore")
    private fun isAwayFromTriggeringLocation(
        simpleGeofence: SimpleGeofence?,
        triggeringLocation: Location
    ): Boolean {
        // A null geofence gives false through the elvis fallback.
        return simpleGeofence?.run {
            // Only latitude and longitude are set; the object serves solely as an endpoint for
            // distanceTo.
            val geofenceLocation = Location("not_a_location_provider")
            geofenceLocation.latitude = latitude
            geofenceLocation.longitude = longitude
            // The comparison is strict and in meters, so a point exactly 50 m away counts as not
            // away.
            geofenceLocation.distanceTo(triggeringLocation) > 50.0f
        } ?: false
    }

}
