package com.melriro.mobile.android.tripdetection

/**
 * Records from the host app, added to the trip while it is recorded.
 */
interface ExternalRecordProvider {
    fun add(callback: ExternalRecordCallback)
    fun removeCallback()
    fun enable()
    fun disable()
    fun onTripStarted(tripStartTime: Long)
}

interface ExternalRecordCallback {
    fun provide(externalRecord: ExternalRecord)
}
