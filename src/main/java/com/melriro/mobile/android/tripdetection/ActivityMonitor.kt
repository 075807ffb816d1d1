/*
 * Turns activity-recognition broadcasts into motion callbacks: start builds a BroadcastReceiver
 * and hands it to the ActivityProvider, and stop hands that same receiver back and clears it. Each
 * intent the receiver gets goes through handleTransition, which calls onMotionDetected on
 * mMonitorCallbacks only for a recent enter-vehicle transition. handleActivity applies a
 * confidence test to a single recognition result and reaches the same callback; nothing in start
 * calls it. The friendly-name helpers only feed log lines.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Implements a monitor based on the Activity data
 */

/*

    ACTIVITY_TYPE_IN_VEHICLE                    | 0
    ACTIVITY_TYPE_ON_BICYCLE                    | 1
    ACTIVITY_TYPE_ON_FOOT                       | 2
    ACTIVITY_TYPE_STILL                         | 3
    ACTIVITY_TYPE_UNKNOWN                       | 4
    ACTIVITY_TYPE_WALKING                       | 7
    ACTIVITY_TYPE_RUNNING                       | 8
    ACTIVITY_TYPE_TILTING                       | 5
    ACTIVITY_TYPE_EXITING_VEHICLE               | -
    ACTIVITY_TYPE_ENTERING_VEHICLE              | -

    TRANSITION_ENTER                            | 0
    TRANSITION_EXIT                             | 1
 */

class ActivityMonitor(val provider: ActivityProvider): Monitor() {

    /**
     * Set by start and cleared by stop, both under the monitor lock; null means no receiver is
     * currently handed to the provider.
     */
    var receiver: BroadcastReceiver? = null

    /**
     * Returns an empty array, so this monitor declares no intent actions of its own.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf()
    }

    override fun start(context: Context?, timestamp: Long, vararg params: Any?) {
        synchronized(this) {
            // A fresh receiver is created on every start, and stop later passes this exact
            // instance to provider.stop.
            receiver = object: BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    log.i("ReceiverDetector receiver intent ${intent.action!!}")
                    handleTransition(intent)
                }
            }
        }

        provider.start(receiver)
    }

    override fun stop(context: Context?) {
        synchronized(this) {
            // The null check makes a second stop, or a stop before any start, do nothing.
            receiver?.apply {
                provider.stop(this)
                receiver = null
            }
        }
    }

    fun handleActivity(intent: Intent) {
        val result = ActivityRecognitionResult.extractResult(intent)
        if (result != null) {
            result.mostProbableActivity?.apply {
                log.i("Activity ${activityTypeFriendlyName(this)} confidence $confidence")
                // Both tests are strict: a vehicle result with confidence 71 fires the callback,
                // while 70 or any non-vehicle type only logs.
                if (confidence > 70 && type == DetectedActivity.IN_VEHICLE) {
                    log.i("Vehicle Activity")
                    mMonitorCallbacks?.apply {
                        onMotionDetected(this@ActivityMonitor, 3)
                    }
                } else {
                    log.i("Non vehicle Activity or low confidence")
                }
            }
        } else {
            val activityType = intent.getIntExtra("activity_type", -1)
            val activityConfidence = intent.getIntExtra("activity_confidence", -1)
        }
    }

    fun handleTransition(intent: Intent) {
        //If Activity Recognition Result is available
        val result = ActivityTransitionResult.extractResult(intent)
        if (result != null) {
            //Make sure to add a try catch for this unwrapping
            val event = result.transitionEvents
            for (activity in event) {
                val now = SystemClock.elapsedRealtimeNanos()
                // Elapsed-realtime nanoseconds are used on both sides, so the age does not shift
                // with wall-clock changes; dividing by 1000 twice gives milliseconds, e.g. an
                // event 2,500,000,000 ns old becomes 2500.
                val diff = now - activity.elapsedRealTimeNanos
                val diffInMicro = (diff/1000)/1000
                log.i("Activity transitioned to ${activityTypeFriendlyName(activity.activityType)} Transition type ${activity.transitionType} timediff $diffInMicro")
                // Only an IN_VEHICLE enter transition younger than 60000 ms, one minute, fires the
                // callback; older or other events are logged and ignored, and each qualifying
                // event in a batch fires its own callback.
                if (diffInMicro < 60000
                    && activity.activityType == DetectedActivity.IN_VEHICLE
                    && activity.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER
                ) {
                    log.i("Vehicle Activity transition")
                    mMonitorCallbacks?.apply {
                        onMotionDetected(this@ActivityMonitor, 3)
                    }
                }
            }
        }
    }

    /**
     * A null activity yields "unknown".
     */
    private fun activityTypeFriendlyName(activity: DetectedActivity?): String {
        return activity?.let { activityTypeFriendlyName(it.type) } ?: "unknown"
    }

    private fun activityTypeFriendlyName(type: Int): String {
        return when (type) {
            DetectedActivity.IN_VEHICLE -> {
                "automotive"
            }
            DetectedActivity.ON_BICYCLE -> {
                "cycling"
            }
            DetectedActivity.ON_FOOT, DetectedActivity.WALKING -> {
                "walking"
            }
            DetectedActivity.STILL -> {
                "stationary"
            }
            DetectedActivity.RUNNING -> {
                "running"
            }
            DetectedActivity.TILTING -> {
                "Tiling"
            }
            else -> "unknown"
        }
    }
}
