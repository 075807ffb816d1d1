/*
 * Internal status code with an optional payload; Status.from reads the payload as ImsPermissions
 * for PERMISSION_DENIED and translates these codes into public ones.
 */
package com.melriro.mobile.android.tripdetection

class TripDetectionStatus @JvmOverloads internal constructor(val code: Int, val data: Any? = null) {
    companion object {
        const val RESULT_OK = 0
        const val GOOGLE_API_CONNECTION_FAILURE = 1
        const val GEOFENCE_NOT_AVAILABLE = 10
        const val ACTIVITY_RECOGNITION_NOT_AVAILABLE = 100
        const val PERMISSION_DENIED = 1000
    }
}
