/*
 * Decides whether the user is driving from a stream of location updates. start launches a
 * coroutine that collects points from the default location provider and adds up the distance
 * between successive points. It latches a flag once a point lies farther than the radius threshold
 * from the first moving point. After each moving point it reports STATE_DRIVING or
 * STATE_NOT_DRIVING through onState. stop cancels the collection, and reset clears the counters
 * and points.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import com.norsatia.android.location.LocationProviderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Both thresholds are in meters, since Location.distanceTo returns meters.
 */
class DistancePassedDetector(
    private val pMinimumDistance: Float = 100.0f,
    private val pMinimumRadiusDistance: Float = 100.0f,
    detectorMode: Int = MODE_DISTANCE
) : DrivingDetector() {

    companion object {

        val MODE_SPEED = 0

        val MODE_DISTANCE = 1
    }

    // driving is assumed once both the travelled distance and the distance
    // from the starting point exceed their minimums
    fun isDistancePassed(): Boolean = currentDistance >= pMinimumDistance && radiusDistancePassed

    var currentDistance = 0.0f
        protected set

    var radiusDistancePassed = false
        protected set

    var lastPoint: Location? = null

    var initialLocation: Location? = null

    private var locationJob: Job? = null

    private val scope by lazy { CoroutineScope(Dispatchers.Default) }

    init {
        log.i("initializing Distance detector with $pMinimumDistance $pMinimumRadiusDistance $detectorMode")
    }

    override fun start(context: Context, timestamp: Long, vararg params: Any) {
        reset()
        locationJob = scope.launch {
            LocationProviderManager.getDefaultLocationProvider()?.let {
                locationProvider ->
                locationProvider.subscribeToLocationUpdates()?.collect {
                    location ->
                    // only points recorded while moving faster than 1 m/s are counted
                    if (location.speed > 1) {
                        // lastPoint is updated for every point, slow ones too, so a fast point
                        // adds its distance from the previous point of any speed; for example, a
                        // 0.5 m/s point followed by a 2 m/s point 30 m away adds 30, and the very
                        // first point adds 0.
                        currentDistance += lastPoint?.distanceTo(location)?:0.0f
                        if (!radiusDistancePassed) {
                            if (initialLocation == null) {
                                // the first moving point becomes the starting point
                                initialLocation = location
                            } else if (location.distanceTo(initialLocation!!) > pMinimumRadiusDistance) {
                                // check if the location passed is substantially different from the initial location
                                radiusDistancePassed = true
                                log.d("Radius passed")
                            }
                        }
                        // In this class the distance only grows and the radius flag only latches,
                        // so once driving is reported it is reported again for each later moving
                        // point until reset; onState forwards only changes.
                        if (isDistancePassed()) {
                            onState(DrivingDetector.STATE_DRIVING)
                        } else {
                            onState(DrivingDetector.STATE_NOT_DRIVING)
                        }
                    }
                    lastPoint = location
                }
            }
        }
    }

    override fun stop(context: Context) {
        locationJob?.cancel()
        locationJob = null
        reset()
    }

    override fun reset() {
        currentDistance = 0.0f
        radiusDistancePassed = false
        initialLocation = null
        lastPoint = null
    }
}
