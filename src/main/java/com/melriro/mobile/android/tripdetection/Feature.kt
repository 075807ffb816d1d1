/*
 * Enumerates four named monitor kinds; the constants carry no data or behavior.
 */
package com.melriro.mobile.android.tripdetection

enum class Feature {
    FEATURE_ACTIVITY_MONITOR,
    FEATURE_GEOFENCE_MONITOR,
    FEATURE_AWARENESS_API_MONITOR,
    FEATURE_BLUETOOTH_MONITOR
}
