/*
 * Supplies a common base for location sources. It fills in a missing speed by comparing each fix
 * with the one before it, and declares abstract hooks for streaming updates, the last known fix
 * and a source name. The companion holds shared request presets. Because
 * `calculateSpeedForLocationIfNeeded` keeps the previous fix in `lastLocation`, fixes must be
 * passed to it one by one, in time order.
 */
package com.norsatia.android.location

import android.location.Location
import android.util.Log
import com.norsatia.android.provider.RecordProvider
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.SharedFlow

abstract class LocationProvider:RecordProvider {
    var lastLocation:Location?=null

    fun calculateSpeedForLocationIfNeeded(location: Location): Location {
        // Speed is derived only when the fix reports none, a previous fix exists, and both fixes
        // have accuracy under 50.
        if (!location.hasSpeed() && location.speed <= 0 && lastLocation != null
                && location.accuracy < 50 && (lastLocation?.accuracy?:0f) < 50
        ) {
            val distanceTraveled = location.distanceTo(lastLocation!!).toDouble()
            // Fix times are in milliseconds, so the gap is converted to seconds: 10 m covered over
            // 2000 ms gives 2.0 s and 5.0 m/s.
            val timeDifference = (location.time - (lastLocation?.time?:0)) / 1000.0
            val speed = distanceTraveled / timeDifference
            // Only gaps strictly between 0 and 5 seconds are trusted; otherwise the fix keeps its
            // original speed.
            if (timeDifference > 0 && timeDifference < 5) {
                Log.i(TAG, "Calculated Speed in m/s $speed")
                if (speed != 0.0) {
                    location.speed = speed.toFloat()
                }
            } else {
                Log.w(TAG, "Unable to calculate speed")
            }
        }
        // Every fix is stored, including ones skipped above, so the next call compares against it.
        lastLocation = location
        return location
    }

    abstract fun subscribeToLocationUpdates(locationRequest: LocationRequest? = null): SharedFlow<Location>
    abstract fun getLastKnownLocation(): Location?
    abstract val locationSource:String

    companion object {
        /**
         * An interval of 1000 ms gives one fix per second, while the 10 Hz preset below asks for
         * one every 100 ms.
         */
        val LOCATION_REQUEST_1HZ = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(GPS_INTERVAL)
        val DEFAULT_LOCATION_REQUEST = LOCATION_REQUEST_1HZ

        val LOCATION_REQUEST_10HZ = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(GPS_MAX_RATE)
        private val TAG = LocationProvider::class.java.simpleName
        private const val MAX_TRIP_TIME = (1000 * 60 * 60 * 24).toLong()

        private const val GPS_INTERVAL = 1000L
        private const val GPS_MAX_RATE = 100L
        private const val GPS_BATCH_TIME = 10000L
    }


}
