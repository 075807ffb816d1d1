package com.melriro.mobile.android.tripdetection

/**
 * A source of trip records that is started and stopped with the recording, and hands each record
 * to its one listener.
 */
interface Provider {
    fun start()
    fun stop()
    fun setProviderListener(listener: ProviderListener?)
    val isStarted: Boolean
}
