/*
 * Maps DetectedActivity type codes to short labels used in log lines and in
 * ActivityTransitionDataProvider records.
 */
package com.melriro.mobile.android.tripdetection

import com.google.android.gms.location.DetectedActivity

class ActivityUtils {
    companion object {
        fun activityTypeFriendlyName(activity: DetectedActivity?): String = activity?.let{ activityTypeFriendlyName(it.type) } ?: "unknown"
        fun activityTypeFriendlyName(type: Int): String {
            return when (type) {
                DetectedActivity.IN_VEHICLE -> "automotive"
                DetectedActivity.ON_BICYCLE -> "cycling"
                // ON_FOOT and WALKING share one label, and any unlisted type, UNKNOWN included,
                // becomes "unknown".
                DetectedActivity.ON_FOOT, DetectedActivity.WALKING -> "walking"
                DetectedActivity.STILL -> "stationary"
                DetectedActivity.RUNNING -> "running"
                DetectedActivity.TILTING -> "Tiling"
                else -> "unknown"
            }
        }
    }
}
