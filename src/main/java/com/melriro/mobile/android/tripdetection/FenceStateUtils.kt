/*
 * Reads the fence key and current state from an Awareness fence broadcast intent. Each call
 * extracts a FenceState from the intent anew.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Intent
import com.google.android.gms.awareness.fence.FenceState

open class FenceStateUtils {
    fun retrieveFenceKey(intent: Intent): String {
        return FenceState.extract(intent).fenceKey
    }

    fun retrieveCurrentState(intent: Intent): Int {
        return FenceState.extract(intent).currentState
    }
}
