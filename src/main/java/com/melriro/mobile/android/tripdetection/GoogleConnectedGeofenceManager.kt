/*
 * Registers exit geofences around the device's position through GeofenceGmsWrapper and reports
 * problems to an optional GeofenceStatusListener. start checks location permission, then uses the
 * last known location or, if there is none, waits for the first location update. An accurate fix
 * becomes three concentric geofences; an inaccurate one schedules an alarm broadcast five minutes
 * later. stop undoes every path start can leave running: the pending location job, the alarm and
 * the registered geofences.
 */
package com.melriro.mobile.android.tripdetection

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import androidx.annotation.RequiresPermission
import androidx.core.app.ActivityCompat
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.timekeeper.TimeKeeper
import com.google.android.gms.location.Geofence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GoogleConnectedGeofenceManager constructor(
    context: Context,
    private val listener: GeofenceStatusListener? = null,
    private val geofencingWrapper: GeofenceGmsWrapper
) :
    GeofenceManager {
    /**
     * Always the application context, set in init; start and stop use it instead of the context
     * they are given.
     */
    private val mContext: Context

    /**
     * Radius in meters of the innermost geofence, 50 unless the secondary constructor overrides
     * it; the medium and large rings are multiples of it.
     */
    private var initialRadius: Float = GEOFENCE_RADIUS_IN_METERS

    /**
     * Set only by the low-accuracy retry path in handleLastLocation, so stop cancels an alarm only
     * if one was scheduled.
     */
    private var alarmMgr: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null
    /**
     * Holds the single pending location subscription started by onNoLocation.
     */
    private var locationJob: Job? = null

    constructor(
        context: Context,
        listener: GeofenceStatusListener?,
        geofencingWrapper: GeofenceGmsWrapper,
        minimumRadius: Float
    ) : this(context, listener, geofencingWrapper) {
        this.initialRadius = minimumRadius
    }

    init {
        mContext = context.applicationContext
    }

    @SuppressLint("MissingPermission")
    override fun start(context: Context) {
        addGeofenceWithCurrentLocation(mContext)
    }

    override fun stop(context: Context) {
        // Ends any subscription first, so a late fix cannot register geofences after the old ones
        // are removed.
        locationJob?.cancel()
        locationJob = null
        alarmIntent?.let { alarmMgr?.cancel(it) }
        removeGeofences(mContext)
    }

    fun removeGeofences(context: Context?) {
        log.i("Removing old geofences")
        geofencingWrapper.removeGeofence(listener)
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun addGeofenceWithCurrentLocation(context: Context) {
        // Passes when either fine or coarse location is granted and fails only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {

            log.e("Location permissions not granted")
            // Lists exactly the missing permissions; with both missing it holds fine then coarse,
            // in insertion order.
            val requiredPermissions = ImsPermissions().apply {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    this.addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                }
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    this.addPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }


            listener?.onFailure(
                TripDetectionStatus(
                    TripDetectionStatus.PERMISSION_DENIED,
                    requiredPermissions
                )
            )
            return
        }

        try {
            val provider = LocationProviderManager.getDefaultLocationProvider()
            if (provider != null) {
                val location = provider.getLastKnownLocation()
                if (location != null) {
                    handleLastLocation(context, location)
                } else {
                    onNoLocation(context)
                }
            } else {
                // No default provider means geofencing cannot start, which is reported as
                // GEOFENCE_NOT_AVAILABLE.
                listener?.onFailure(TripDetectionStatus(TripDetectionStatus.GEOFENCE_NOT_AVAILABLE))
            }
        } catch (e: UnsupportedOperationException) {
            // This exception is only logged, and the listener is not called.
            log.e(e.toString())
        }
    }

    private fun onNoLocation(context: Context) {
        // Cancelling the previous job keeps at most one subscription alive across repeated starts.
        locationJob?.cancel()
        // Runs on Dispatchers.Default, so handleLastLocation can run off the main thread. If the
        // provider is null here, the job ends without reporting anything.
        locationJob = CoroutineScope(Dispatchers.Default).launch {
            LocationProviderManager.getDefaultLocationProvider()
                ?.subscribeToLocationUpdates()
                ?.collect { location ->
                    handleLastLocation(context, location)
                    // Cancelling after the first emission means only one update is used.
                    cancel()
                }
        }
    }

    fun handleLastLocation(context: Context, lastLocation: Location?) {
        log.i("Location accuracy " + lastLocation?.accuracy)

        // Accepts accuracy up to and including 1000 m: 1000.0 registers geofences, while 1000.5
        // falls through to the retry alarm, as does a null location.
        if (lastLocation != null && !(lastLocation.accuracy > 1000.0f)) {
            log.d("Adding geofences at location " + lastLocation)
            val geofence = SimpleGeofence(
                LAST_UPDATED_LOCATION_ID, lastLocation.latitude,
                lastLocation.longitude, initialRadius,
                -1, Geofence.GEOFENCE_TRANSITION_EXIT
            )
            // The innermost geofence is recorded in SimpleGeofenceStore under its id before all
            // three are registered.
            val prefs = SimpleGeofenceStore(context)
            prefs.setGeofence(geofence.id, geofence)

            addGeofences(context, geofence)
            return
        }

        log.d("Failed to add geofences due to bad location, retrying soon")
        log.d("Geofence accuracy poor, setting an alarm to reset geofences")

        alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmIntent = Intent(context, AlarmReceiver::class.java).let { intent ->

            intent.putExtra(EXTRA_INITIAL_RADIUS, initialRadius)
            intent.action = ACTION_START_GEOFENCE_MONITORING

            PendingIntent.getBroadcast(context, 0, intent, 0)
        }

        // 5 * 60000 = 300000 ms, five minutes after the TimeKeeper elapsed time;
        // ELAPSED_REALTIME_WAKEUP fires even if the device sleeps.
        alarmMgr!!.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            TimeKeeper.timeTracker.elapsedRealtime() + 5 * 60000,
            alarmIntent!!
        )
    }

    /**
     * Builds the inner, medium and large rings around one center, sharing expiration and
     * transition type; with the default 50 m radius they are 50, 350 and 1000 m.
     */
    private fun createGeofenceList(geofence: SimpleGeofence?): ArrayList<Geofence>? {
        val list = ArrayList<Geofence>()

        if (geofence != null) {
            val mediumGeofence = SimpleGeofence(
                MEDIUM_LOCATION_ID, geofence.latitude, geofence.longitude,
                initialRadius * GEOFENCE_MEDIUM_MULTIPLIER, geofence.expirationDuration,
                geofence.transitionType
            )
            val bigGeofence = SimpleGeofence(
                LARGE_LOCATION_ID, geofence.latitude, geofence.longitude,
                initialRadius * GEOFENCE_LARGE_MULTIPLIER, geofence.expirationDuration,
                geofence.transitionType
            )
            list.add(geofence.toGeofence())
            list.add(mediumGeofence.toGeofence())
            list.add(bigGeofence.toGeofence())

            return list
        } else {
            return null
        }
    }

    fun addGeofences(context: Context?, entry: SimpleGeofence?): Boolean {
        // A null entry returns false without notifying the listener.
        if (entry == null) {
            return false
        }

        // Checks fine location only, which is stricter than addGeofenceWithCurrentLocation. On
        // refusal it reports status PERMISSION_DENIED and registers nothing.
        if (PermissionCheckerWrapper.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            log.e("Fine location permission not granted")
            listener?.onFailure(TripDetectionStatus(TripDetectionStatus.PERMISSION_DENIED))
            return false
        }

        // The !! cannot fail, since createGeofenceList returns null only for a null entry, which
        // was rejected above.
        geofencingWrapper.addGeofence(createGeofenceList(entry)!!, listener)

        return true
    }

    companion object {

        const val ACTION_START_GEOFENCE_MONITORING =
            "com.melriro.telematics.action.START_GEOFENCE"
        const val ACTION_STOP_GEOFENCE_MONITORING = "com.melriro.telematics.action.STOP_GEOFENCE"
        const val EXTRA_INITIAL_RADIUS = "initialRadius"
        private const val TAG = "Geofence"
        private const val GEOFENCE_RADIUS_IN_METERS = 50f

        // Multiplier applied to the initial radius to determine the medium geofence
        private const val GEOFENCE_MEDIUM_MULTIPLIER = 7f

        // Multiplier applied to the initial radius to determine the large geofence
        private const val GEOFENCE_LARGE_MULTIPLIER = 20f

        /**
         * Fixed ids, so each new registration reuses the same three geofence ids.
         */
        private const val LARGE_LOCATION_ID = "geo_id_2"
        private const val MEDIUM_LOCATION_ID = "geo_id_1"
        const val LAST_UPDATED_LOCATION_ID = "geo_id_0"

    }

}
