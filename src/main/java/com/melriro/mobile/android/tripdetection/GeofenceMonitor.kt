/*
 * Follows the device with a geofence and turns each geofence broadcast into a motion event. start
 * enables the broadcast receiver component, starts the geofence manager, then swaps any earlier
 * in-process receiver for a new one on the "c.i.gta.geofence" action; stop undoes these steps.
 * Each received transition re-arms the geofence and calls the inherited monitor callbacks. Add and
 * remove results from the manager come back through onSuccess and onFailure and go to mCallbacks.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norsatia.android.log.DsLogManager
import com.google.android.gms.location.GeofencingEvent
import com.melriro.mobile.android.common.Logger

class GeofenceMonitor(
    context: Context,
    private val mCallbacks: GTACallbacks?,
    initialGeofenceRadius: Float
) : Monitor(),
    GeofenceStatusListener {

    protected var logger: Logger = log

    /**
     * The manager gets this monitor as its status listener and its own GeofenceGmsWrapper, so its
     * results arrive at onSuccess and onFailure below.
     */
    val mGeofenceManager: GeofenceManager = GoogleConnectedGeofenceManager(
        context,
        this,
        GeofenceGmsWrapper(context),
        initialGeofenceRadius
    )

    /**
     * A null context does nothing; timeStamp and params are ignored.
     */
    override fun start(context: Context?, timeStamp: Long, vararg params: Any) {
        if (context != null) {
            start(context)
        }
    }

    /**
     * Adds the geofence and registers the receiver for geofence broadcasts.
     */
    fun start(context: Context) {
        logger.d("Adding geofences")
        // enable the receiver before the geofence is added
        enableReceiver(context, GeofenceBroadcastReceiver::class.java)
        mGeofenceManager.start(context)
        // Ensure old receivers are unregistered
        unregisterReceiver(context)
        // register geofence monitors
        registerReceiver(context)
    }

    override fun stop(context: Context) {
        disableReceiver(context, GeofenceBroadcastReceiver::class.java)
        mGeofenceManager.stop(context)
        // unregister geofence monitors
        unregisterReceiver(context)
    }

    /**
     * mReceiver is cleared even when LocalBroadcastManager rejects it as unregistered, so repeated
     * stop or start calls skip this block.
     */
    private fun unregisterReceiver(context: Context) {
        if (mReceiver != null) {
            logger.i("UnRegistering geofence monitor$mReceiver")
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver!!)
            } catch (exp: IllegalArgumentException) {
                logger.d("Receiver not registered. No need to unregister.")
            }
            mReceiver = null
        }
    }

    private fun registerReceiver(context: Context) {
        // Use a localBroadcastReceiver so processing is in process.
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                log.d("Geofence received with action" + intent.action)
                // Extract the geofence transition data from the incoming intent.
                val geofencingEvent: GeofencingEvent? = GeofencingEvent.fromIntent(intent)

                // Check if there were triggering geofences.
                val triggeringGeofences = geofencingEvent?.triggeringGeofences
                triggeringGeofences?.map { logger.d("Geofence " + " $it") }

                // reset the geofence at the current location
                logger.d("Resetting geofence at current location")
                mGeofenceManager.start(context)
                // Without monitor callbacks the transition is only logged, and it throws only in
                // diagnostic mode; the geofence has already been re-armed either way.
                if (mMonitorCallbacks != null) {
                    mMonitorCallbacks.onMotionDetected(this@GeofenceMonitor, 1)
                } else {
                    logger.e(TripStartMissedException().toString())
                    if (DsLogManager.isDiagnosticMode) {
                        throw TripStartMissedException()
                    }
                }
            }
        }

        logger.i("Registering geofence monitor$mReceiver")
        // The action must match the one set on the intent in GeofenceGmsWrapper and the one
        // returned by getIntentFilterActions, or no transitions reach this receiver.
        val filter = IntentFilter("c.i.gta.geofence")
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter)
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("c.i.gta.geofence")
    }

    /**
     * Passes on the manager's result; with no mCallbacks the result is dropped.
     */
    override fun onSuccess() {
        if (mCallbacks != null) mCallbacks.onSuccess()
    }

    override fun onFailure(result: TripDetectionStatus) {
        if (mCallbacks != null) mCallbacks.onFailure(result)
    }
}
