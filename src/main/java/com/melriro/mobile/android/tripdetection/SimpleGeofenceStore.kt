/*
 * Persists SimpleGeofence values in a private SharedPreferences file, each field under its own key
 * built from the id, and rebuilds them on read.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Keeps geofences in shared preferences, one group of keys per geofence id.
 */
class SimpleGeofenceStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setGeofence(id: String, geofence: SimpleGeofence) {
        // Doubles are stored as raw long bits because SharedPreferences has no double type, which
        // keeps full precision. apply updates memory at once and writes to disk in the background.
        prefs.edit()
            .putLong(key(id, KEY_LATITUDE), java.lang.Double.doubleToRawLongBits(geofence.latitude))
            .putLong(key(id, KEY_LONGITUDE), java.lang.Double.doubleToRawLongBits(geofence.longitude))
            .putFloat(key(id, KEY_RADIUS), geofence.radius)
            .putLong(key(id, KEY_EXPIRATION_DURATION), geofence.expirationDuration)
            .putInt(key(id, KEY_TRANSITION_TYPE), geofence.transitionType)
            .apply()
    }

    /**
     * Null when no geofence is stored under this id.
     */
    fun getGeofence(id: String): SimpleGeofence? {
        // Only the latitude key is checked. Any other field that is missing falls back to its zero
        // default.
        if (!prefs.contains(key(id, KEY_LATITUDE))) return null
        return SimpleGeofence(
            id,
            java.lang.Double.longBitsToDouble(prefs.getLong(key(id, KEY_LATITUDE), 0)),
            java.lang.Double.longBitsToDouble(prefs.getLong(key(id, KEY_LONGITUDE), 0)),
            prefs.getFloat(key(id, KEY_RADIUS), 0f),
            prefs.getLong(key(id, KEY_EXPIRATION_DURATION), 0),
            prefs.getInt(key(id, KEY_TRANSITION_TYPE), 0)
        )
    }

    /**
     * Example: id "home" with field ".radius" gives the key "geofence.KEY_home.radius".
     */
    private fun key(id: String, field: String) = "$KEY_PREFIX$id$field"

    private companion object {
        const val PREFS_NAME = "SimpleGeofenceStore"
        const val KEY_PREFIX = "geofence.KEY_"
        const val KEY_LATITUDE = ".latitude"
        const val KEY_LONGITUDE = ".longitude"
        const val KEY_RADIUS = ".radius"
        const val KEY_EXPIRATION_DURATION = ".expiration"
        const val KEY_TRANSITION_TYPE = ".transition"
    }
}
