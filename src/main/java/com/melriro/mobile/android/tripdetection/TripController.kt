package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Java callers must pass all three arguments; the default values apply only to Kotlin calls.
 */
interface TripController {
    /**
     * Manually starts a trip.
     *
     * @param context Activity or Application context.
     * @param timestamp Begin timestamp (optional).
     * @param mode Transportation mode (optional).
     */
    fun startTrip(context: Context, timestamp:Long = 0, mode: String? = null)

    /**
     * Manually stops a trip.
     * @param context Activity or Application context.
     * @param timestamp End timestamp (optional).
     * @param mode Transportation mode (optional).
     */
    fun stopTrip(context: Context, timestamp: Long = 0, mode: String? = null)
}
