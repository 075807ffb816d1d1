/*
 * Turns location updates into speed records for the listener held by the base provider. start runs
 * the base start, then collects updates from the default location provider on an IO coroutine,
 * passing each one to onLocationChanged. stop runs the base stop, then cancels that collection.
 * The provider is looked up once and cached, and each new subscription first cancels the previous
 * job.
 */
package com.melriro.mobile.android.tripdetection

import android.location.Location
import com.norsatia.android.location.LocationProvider
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.provider.Recordable
import com.norsatia.android.timekeeper.TimeKeeper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** Provides speed readings in km/h taken from location updates. */
class SpeedProvider : BaseProvider() {

    private var locationUpdateJob: Job? = null
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }
    private var mLastLocation: Location? = null
    private var locationProvider: LocationProvider? = null

    override fun start() {
        super.start()
        startListeningForLocations()
    }

    override fun stop() {
        super.stop()
        stopListeningForLocations()
    }

    private fun startListeningForLocations() {
        // The lookup runs only while nothing is cached; if it yields null, the job collects
        // nothing and the lookup is tried again on the next start.
        if (locationProvider == null) {
            locationProvider = LocationProviderManager.getDefaultLocationProvider()
        }
        // Start listening for speed updates
        stopListeningForLocations()
        locationUpdateJob = scope.launch {
            locationProvider?.subscribeToLocationUpdates()?.collect { location ->
                onLocationChanged(location)
            }
        }
    }

    private fun stopListeningForLocations() {
        locationUpdateJob?.cancel()
        locationUpdateJob = null
    }

    fun onLocationChanged(location: Location) {
        // With no listener set, the location is dropped and mLastLocation is left unchanged.
        mListener?.run {
            // m/s to km/h; a missing speed is reported as -1 m/s
            if (location.hasSpeed()) {
                // A reading of 10 m/s is recorded as 36.0 km/h, stamped with the current clock
                // rather than the fix time.
                dataUpdated(
                    ShortDoubleArrayRecord(
                        doubleArrayOf(
                            (location.speed * 3.6)
                        ), Recordable.VSS, TimeKeeper.timeTracker.currentTimeMillis()))
            } else {
                dataUpdated(
                    ShortDoubleArrayRecord(
                        doubleArrayOf((-3.6)),
                        Recordable.VSS,
                        TimeKeeper.timeTracker.currentTimeMillis()
                    )
                )
            }
            mLastLocation = location
        }
    }

}
