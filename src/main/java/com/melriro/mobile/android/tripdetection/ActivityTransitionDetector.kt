/*
 * Turns activity transitions into driving and not-driving events for a Detector. start creates a
 * receiver and registers it through the ActivityProvider, stop unregisters it, and each received
 * intent is passed to handleTransition. That method emits events through mEventListener and
 * records the latest transition, which getConfidence and isDriving read until reset clears it.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Implements a detector based on the Activity data
 * Upon IN_VEHICLE transition START event will be triggered and upon
 * OUT_OF_VEHICLE transition END event should be triggered.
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

internal class ActivityTransitionDetector(val provider: ActivityProvider, var initialIsDrivingValue: Boolean = false): Detector() {

	var receiver: BroadcastReceiver? = null
	/**
	 * Holds the last event of the latest batch, of any activity type, not only vehicle ones.
	 */
	var lastTransition: ActivityTransitionEvent? = null

	fun getIntentFilterActions(): Array<String> {
		return arrayOf()
	}

	override fun start(context: Context, timestamp: Long, vararg params: Any?) {
		synchronized(this) {
			receiver = object : BroadcastReceiver() {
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
			receiver?.apply {
				provider.stop(this)
				receiver = null
			}
		}
	}

	/**
	 * 100 once any transition has been seen since construction or the last reset, otherwise 0.
	 */
	protected override fun getConfidence() = if (lastTransition != null) 100 else 0

	/**
	 * With no transition seen, falls back to initialIsDrivingValue; after one, true only if it was
	 * an IN_VEHICLE enter, so e.g. a later WALKING enter makes it false even though no notDriving
	 * event was sent.
	 */
	protected override fun isDriving() = lastTransition?.let { it.activityType == DetectedActivity.IN_VEHICLE && it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER } ?: initialIsDrivingValue

	protected override fun reset() { lastTransition = null }

	protected fun handleTransition(intent: Intent) {
		//If Activity Recognition Result is available
		val result = ActivityTransitionResult.extractResult(intent)
		if (result != null) {
			// Make sure to add a try catch for this unwrapping
			result.transitionEvents.forEach { activity ->
				val now = SystemClock.elapsedRealtimeNanos()
				val diff = now - activity.elapsedRealTimeNanos
				val diffInMicro = (diff/1000)/1000
				log.i("Activity transitioned to ${ActivityUtils.activityTypeFriendlyName(activity.activityType)} Transition type ${activity.transitionType} timediff $diffInMicro")
				// Unlike ActivityMonitor, no age limit applies here. A vehicle enter reports
				// driving with 100, a vehicle exit reports notDriving with 50, and other activity
				// types emit nothing.
				if (activity.activityType == DetectedActivity.IN_VEHICLE && activity.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
					log.i("Vehicle Activity transition")
					mEventListener?.onEventDetected(DriveManager.Event.driving, 100)
				} else if (activity.activityType == DetectedActivity.IN_VEHICLE && activity.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
					mEventListener?.onEventDetected(DriveManager.Event.notDriving, 50)
				}
				// Assigned for every event, so after the loop the field holds the batch's last
				// event.
				lastTransition = activity
			}
		}
	}
}
