package com.melriro.mobile.android.tripdetection

/**
 * Final pass over a stopped trip before it is handed on: records from the different providers
 * arrive on different threads, so they are put in time order.
 */
internal class PostProcessor(private val configuration: Configuration, private val trip: Trip) {
    fun postProcess() {
        trip.sort()
    }
}
