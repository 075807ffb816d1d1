package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes

/**
 * Error messages for geofencing.
 */
object GeofenceErrorMessages {

    /**
     * Returns the error string for a geofencing exception.
     *
     * @param e An exception thrown by geofencing APIs.
     * @return The error message.
     */
    fun getErrorString(context: Context, e: Exception?): String {
        // Only ApiException carries a status code. Any other exception, or null, gets the generic
        // message.
        return when (e) {
            is ApiException -> getErrorString(context, e.statusCode)
            else -> {
                "Unknown geofence error"
            }
        }
    }

    /**
     * Returns the error string for a geofencing error code.
     *
     * @param errorCode The error code returned when an operation is
     * unsuccessful.
     * @return The error message.
     */
    fun getErrorString(context: Context, errorCode: Int): String {
        val mResources = context.resources
        // Only three codes get their own fixed English text. Every other code maps to the generic
        // message.
        return when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "Not available"
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "Too many geofences"
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "Too many pending intents"
            else -> "Unknown geofence error"
        }
    }
}
