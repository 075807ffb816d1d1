package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.os.Looper
import androidx.annotation.IntDef
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.timekeeper.TimeKeeper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** This class calculates driving activity based on the average of recent location speeds */
class SpeedDetector(
    private var mInitialState: Int,
    private var timeToLive: Long
) : Detector() {

    private var locationJob: Job? = null
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    @JvmField
    val mSpeeds = LimitedQueue<Float>(SPEED_QUEUE_MAX_SIZE)
    var state = mInitialState
        private set
    @JvmField
    var mLastUpdatedTime: Long = 0
    private var speedTTL = (2 * 60 * 1000).toLong()

    @JvmField
    var mLastDrivingSpeedEventTime: Long = -1

    fun setInitialState(initialState: Int) {
        mInitialState = initialState
    }

    /**
     * Subscribes to location updates and delegates updates to the listener specified in base class
     *
     * @param context applications context
     * @param timestamp Time when the trip started.
     */
    override fun start(context: Context?, timestamp: Long, vararg params: Any?) {
        // Looper.prepare throws if the thread already has a Looper, so it runs only when this
        // thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        // Every start resets state to mInitialState, so setInitialState takes effect only at the
        // next start.
        state = mInitialState
        startLocationProvider()
        // Seeds the time before the first fix arrives. Later updates overwrite it with the fix's
        // own time, not TimeKeeper time.
        mLastUpdatedTime = TimeKeeper.timeTracker.currentTimeMillis()
        startTimer(DELAY_MILLIS)
    }

    /**
     * Unsubscribes from location updates and removes the pending timeout callback.
     *
     * @param context applications context
     */
    override fun stop(context: Context?) {
        stopLocationProvider()
        stopTimer()
    }

    private fun startLocationProvider() {
        // Cancels any earlier collection so a repeated start never subscribes twice.
        stopLocationProvider()
        locationJob = scope.launch {
            // With no default provider nothing is collected, and only the timeout can change
            // state.
            LocationProviderManager.getDefaultLocationProvider()?.subscribeToLocationUpdates()?.collect { location ->
                mLastUpdatedTime = location.time
                // Location speeds are in m/s, so MINIMUM_SPEED is compared in m/s.
                mSpeeds.add(location.speed)
                handleSpeed(mSpeeds)
            }
        }
    }

    private fun stopLocationProvider() {
        locationJob?.cancel()
        locationJob = null
    }

    override fun onTimeout(event: DriveManager.Event) {
        state = SPEED_MODE_NOT_DRIVING
        // Timeout changes are reported at confidence 100; speed-based changes use 50.
        mEventListener?.onEventDetected(event, 100)
    }

    @IntDef(SPEED_MODE_NOT_DRIVING, SPEED_MODE_DRIVING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    fun reset(@State defaultState: Int) {
        state = defaultState
        // Uses 0 rather than -1. Both are at most 0, so confidence returns 30 and the TTL check in
        // isDriving fails.
        mLastDrivingSpeedEventTime = 0
        mLastUpdatedTime = 0
        mSpeeds.clear()
    }

    /***
     * Checks whether the average of the speed readings in [min, max) exceeds [MINIMUM_SPEED]
     * @param speeds a history of speed readings
     */
    private fun isDrivingSpeed(speeds: LimitedQueue<Float>?, min: Int, max: Int): Boolean {
        // Data validation
        if (max <= min || min < 0) {
            log.e("Wrong argument passed to isDrivingSpeed, ignoring")
            return false
        }
        // MINIMUM_SAMPLES equals SPEED_QUEUE_MAX_SIZE (10), so only a window covering the whole
        // full queue passes.
        if (max - min < MINIMUM_SAMPLES) {
            log.e("Not enough data to calculate speed, ignoring")
            return false
        }

        // Get average of speeds
        var averageSpeed = 0f
        // A window reaching past the buffered readings yields false rather than a partial average.
        if (speeds != null && speeds.size >= max) {
            var index = min
            while (index < max) {
                averageSpeed += speeds[index]
                index++
            }
            // For example, ten readings summing to 70 give 7 m/s, which is above 6, so this is
            // driving.
            averageSpeed /= (max - min).toFloat()
            if (averageSpeed > MINIMUM_SPEED) {
                return true
            }
        }
        return false
    }

    fun handleSpeed(speeds: LimitedQueue<Float>) {
        // Called on every reading, so the no-location timeout of DELAY_MILLIS (160 s) counts from
        // the latest reading.
        startTimer(DELAY_MILLIS)
        if (speeds.size >= MINIMUM_SAMPLES) {
            val isDrivingSpeed =
                isDrivingSpeed(speeds, max(0, speeds.size - MINIMUM_SAMPLES), speeds.size)
            if (isDrivingSpeed) {
                // This is stamped even while already driving, which keeps the TTL window in
                // isDriving fresh.
                setLastDrivingSpeedEventTime(TimeKeeper.timeTracker.currentTimeMillis())
                if (state == SPEED_MODE_NOT_DRIVING) {
                    state = SPEED_MODE_DRIVING
                    mEventListener?.onEventDetected(DriveManager.Event.driving, 50)
                }
            } else {
                if (state == SPEED_MODE_DRIVING) {
                    state = SPEED_MODE_NOT_DRIVING
                    mEventListener?.onEventDetected(DriveManager.Event.notDriving, 50)
                }
            }
            mEventListener?.onDetectorUpdated()
        }
    }

    override fun isDriving(): Boolean {
            // TTL is true, so driving also requires a driving-speed reading within the last
            // timeToLive ms.
            if (TTL) {
                //don't check that lastDrivingSpeedEventTime is greater than 0... if it is 0 then it will be less than the current time and that will make this return false, which is fine
                return state == 1 && mLastDrivingSpeedEventTime + timeToLive > TimeKeeper.timeTracker.currentTimeMillis()
            } else {
                return state == SPEED_MODE_DRIVING
            }
    }

    fun getLastDrivingSpeedEventTime(): Long {
        return mLastDrivingSpeedEventTime
    }

    @Synchronized
    fun setLastDrivingSpeedEventTime(time: Long) {
        mLastDrivingSpeedEventTime = time
    }

    override fun getConfidence(): Int {
            if (mLastDrivingSpeedEventTime <= 0) { // there was never speed greater than min speed so confidence is 30 minimum
                return 30
            } else {
                val timeSinceLastDrivingSpeedEvent =
                    (TimeKeeper.timeTracker.currentTimeMillis() - mLastDrivingSpeedEventTime).toInt()
                // For example, a last driving reading 150000 ms ago exceeds speedTTL (120000), so
                // this returns 100.
                if (timeSinceLastDrivingSpeedEvent > speedTTL) {
                    return 100
                } else {
                    return 50
                }
            }
    }

    override fun isTimedOut(referenceTime: Long): Boolean {
        // Values below 1 never count as timed out.
        return nextTimeoutTime >= 1 && referenceTime > nextTimeoutTime
    }

    companion object {

        /**
         * Legacy default tuning parameters. Used for new instances.
         */
        private const val TTL = true // Time To Live (of driving speed event... false means legacy)
        const val SPEED_MODE_NOT_DRIVING = 0
        const val SPEED_MODE_DRIVING = 1

        /**
         * The time with no locations that will cause the device to not be driving.
         */
        protected const val DELAY_MILLIS: Long = (160 * 1000).toLong()

        /**
         * Maximum number of speed values to buffer.
         */
        protected const val SPEED_QUEUE_MAX_SIZE = 10

        const val MINIMUM_SAMPLES = 10//minimum number of GPS readings (full speed queue)

        const val MINIMUM_SPEED = 6f //minimum average speed
    }
}
