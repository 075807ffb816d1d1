package com.norsatia.android.trips

import android.app.Application
import android.content.Context
import com.melriro.mobile.android.common.Identity

/**
 * Internal contract for the trip manager lifecycle, starting and stopping trips, upload policy and
 * status listeners.
 */
internal interface DsTripManagerControl {

    val currentTripState: DsTripStatus.TripState

    fun addTripStatusListener(tripStatusListener: DsTripManager.TripStatusListener)

    val tripManagerStatus: DsTripStatus

    fun initializeTripManager(application: Application, identity: Identity?, builder: DsTripManager.Builder)

    /**
     * Start a trip at the given time.
     */
    fun startTrip(context: Context, timestamp: Long, mode: String?)

    /**
     * Stop a trip.
     *
     * @param context   the current Context
     * @param timestamp the trip end time
     * @param mode the transport mode for this trip
     */
    fun stopTrip(context: Context, timestamp: Long, mode: String?)

    /**
     * Disable Trip Manager.
     *
     * @param context          the current Context
     * @param deleteTripFiles  whether to delete trip files
     */
    fun disableTripManager(context: Context, deleteTripFiles: Boolean = false)

    /**
     * Enable Trip Manager.
     *
     * @param context          the current Context
     */
    fun enableTripManager(context: Context, identity: Identity)

    /**
     * When true, trip uploads are limited to Wi-Fi.
     */
    var isUploadWiFiOnly: Boolean

    fun removeTripStatusListener(tripStatusListener: DsTripManager.TripStatusListener)
}
