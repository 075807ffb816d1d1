package com.melriro.mobile.android.tripdetection

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.melriro.mobile.android.common.Logger

/**
 * Wraps the Play services geofencing client. Results reach the optional listener: onSuccess, or
 * onFailure with status PERMISSION_DENIED when location permission is missing and
 * GEOFENCE_NOT_AVAILABLE when the geofencing call fails.
 */
class GeofenceGmsWrapper(private val context: Context) {

    /**
     * Provides access to the Geofencing API.
     */
    var client: GeofencingClient

    companion object {
        private val log: Logger = com.melriro.mobile.android.tripdetection.log
    }

    init {
        client = LocationServices.getGeofencingClient(context)
    }

    fun addGeofence(geofences: ArrayList<Geofence>, geofenceListener: GeofenceStatusListener?) {
        // The call is refused only when neither fine nor background location is granted. Either
        // permission alone lets the request go ahead.
        if (PermissionCheckerWrapper.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            PermissionCheckerWrapper.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            log.e("Geofences not added, permissions not granted")
            if (geofenceListener != null) geofenceListener.onFailure(TripDetectionStatus(TripDetectionStatus.PERMISSION_DENIED))
            return
        }

        // An empty list never reaches the API and is still reported to the listener as success.
        if (geofences.isNotEmpty()) {
            val task: Task<Void>? = client.addGeofences(getGeofencingRequest(geofences), geofenceTransitionPendingIntent)
            task?.run {
                addOnSuccessListener {
                    log.d("Geofences Successfully Added")
                    if (geofenceListener != null) geofenceListener.onSuccess()
                }
                addOnFailureListener {
                    log.d("Adding Geofences Failed")
                    if (geofenceListener != null) geofenceListener.onFailure(TripDetectionStatus(TripDetectionStatus.GEOFENCE_NOT_AVAILABLE))
                }
            } ?: run {
                if (geofenceListener != null) geofenceListener.onFailure(TripDetectionStatus(TripDetectionStatus.GEOFENCE_NOT_AVAILABLE))
            }
        } else {
            if (geofenceListener != null) {
                geofenceListener.onSuccess()
            }
        }
    }

    /**
     * Only failure is reported to the listener. A successful removal is just logged.
     */
    fun removeGeofence(geofenceListener: GeofenceStatusListener?){
        val task: Task<Void>? = client.removeGeofences(geofenceTransitionPendingIntent)
        task?.run {
            addOnSuccessListener {
                log.d("Geofences Successfully Removed")
            }
            addOnFailureListener {
                log.e("Removing Geofences Failed")
                if (geofenceListener != null) geofenceListener.onFailure(TripDetectionStatus(TripDetectionStatus.GEOFENCE_NOT_AVAILABLE))
            }
        } ?: run {
            if (geofenceListener != null) geofenceListener.onFailure(TripDetectionStatus(TripDetectionStatus.GEOFENCE_NOT_AVAILABLE))
        }
    }

    /**
     * Returns a GeofencingRequest for the given Geofence objects.
     */
    private fun getGeofencingRequest(geofences: ArrayList<Geofence>): GeofencingRequest {
        // With INITIAL_TRIGGER_EXIT, an exit alert fires right away if the device is already
        // outside a geofence when it is added.
        return GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
            .addGeofences(geofences)
            .build()
    }

    /**
     * A PendingIntent which invokes the GeofenceBroadcastReceiver class. This allows the system
     * to launch the BroadcastReceiver when the device enters or exits any monitored
     * geofences.
     */
    private val geofenceTransitionPendingIntent: PendingIntent
        get() {
            // This action must match the filter registered in GeofenceMonitor.
            val intent = Intent("c.i.gta.geofence")
            intent.setClass(context, GeofenceBroadcastReceiver::class.java)
            // Each read reuses any existing PendingIntent with request code 0 and a matching
            // intent. FLAG_UPDATE_CURRENT keeps it and updates its extras.
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
}
