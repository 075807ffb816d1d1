/*
 * Pairs a trip state with the time it was recorded and an outcome, defaulting to construction time
 * and success.
 */
package com.norsatia.android.trips

import com.melriro.mobile.android.tripdetection.GtaManagerWrapper
import com.melriro.mobile.android.tripdetection.Status
import com.melriro.mobile.android.tripdetectionumbrella.Uploader

class DsTripStatus(
    private val tripManager: GtaManagerWrapper,
    private val uploader: Uploader,
    val tripState: TripState,
    val timestamp: Long = System.currentTimeMillis(),
    val status: Status = Status.Success()
) {
    /**
     * Reads the manager and uploader live on each call, not from values captured at construction.
     */
    fun isEnabled(): Boolean = tripManager.isEnabled

    fun getTripsToUpload(): Int {
        return uploader.tripsToUpload
    }

    enum class TripState {
        ENABLED,
        STARTED,
        STOPPED,
        DISABLED
    }
}
