/*
 * Forwards activity-transition events to a ProviderListener as text records. The fixed receiver is
 * passed to the inherited ActivityProvider start and stop, and each transition event in a received
 * intent becomes one StringRecord.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.norsatia.android.provider.Recordable
import com.norsatia.android.timekeeper.TimeKeeper
import com.google.android.gms.location.ActivityTransitionResult

class ActivityTransitionDataProvider(context: Context, gtaCallbacks: GTACallbacks) : ActivityProvider(context, gtaCallbacks), Provider {

    var listener: ProviderListener? = null
    /**
     * Built once with the instance, so start and stop always pass the same receiver object.
     */
    var receiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            log.d("ActivityTransitionDataProvider ReceiverDetector receiver intent ${intent.action}")
            val result = ActivityTransitionResult.extractResult(intent)
            if (result != null) {
                //Make sure to add a try catch for this unwrapping
                val event = result.transitionEvents
                for (activity in event) {
                    val now = SystemClock.elapsedRealtimeNanos()
                    val diff = now - activity.elapsedRealTimeNanos
                    val diffInMicro = (diff/1000)/1000
                    log.i("Activity transitioned to ${ActivityUtils.activityTypeFriendlyName(activity.activityType)} Transition type ${activity.transitionType} timediff $diffInMicro")
                    // Fields are comma-joined: the literal code, the friendly activity name, the
                    // transition type integer and the event age in milliseconds, e.g.
                    // "10851,automotive,0,2500" for a vehicle enter seen 2.5 s ago.
                    val fieldsToBeSent = StringBuilder()
                    fieldsToBeSent.append("10851")
                    fieldsToBeSent.append(",")
                    fieldsToBeSent.append(ActivityUtils.activityTypeFriendlyName(activity.activityType))
                    fieldsToBeSent.append(",")
                    fieldsToBeSent.append(activity.transitionType)
                    fieldsToBeSent.append(",")
                    fieldsToBeSent.append(diffInMicro)

                    // Stamped with the TimeKeeper clock at receipt, not with the event's own time;
                    // with no listener set the record is dropped.
                    listener?.dataUpdated(StringRecord(Recordable.EXTERNAL, fieldsToBeSent.toString(), TimeKeeper.timeTracker.currentTimeMillis()))
                }
            }
        }
    }

    override fun start() {
        start(receiver)
    }

    override fun stop() {
        stop(receiver)
    }

    override fun setProviderListener(listener: ProviderListener?) {
        this.listener = listener
    }

    /**
     * Reports true whether or not start has been called.
     */
    override val isStarted: Boolean
        get() = true
}
