package com.melriro.mobile.android.tripdetection

import com.google.android.gms.location.Geofence

/**
 * A circular geofence kept by the app, convertible to a Play services [Geofence].
 */
data class SimpleGeofence(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Float,
    val expirationDuration: Long,
    val transitionType: Int
) {
    fun toGeofence(): Geofence = Geofence.Builder()
        .setRequestId(id)
        .setTransitionTypes(transitionType)
        .setCircularRegion(latitude, longitude, radius)
        .setExpirationDuration(expirationDuration)
        .build()
}
