package com.melriro.mobile.android.common

import android.net.ConnectivityManager

import java.net.URL

/**
 * An SRV DNS lookup query.
 */
interface SRVLookup {
    /**
     * Resolve the query to a [URL] using the provided [ConnectivityManager].
     * 
     * @param connectivityManager the [ConnectivityManager] to use for the lookup
     * @param query the SRV query string
     * @param callback receives the [URL] that was resolved from the SRV query
     * @return the [Request] performing the lookup
     */
    fun resolve(connectivityManager: ConnectivityManager, query: String, callback: ResultCallback<URL>): Request
}
