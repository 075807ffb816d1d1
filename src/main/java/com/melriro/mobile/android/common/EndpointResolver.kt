package com.melriro.mobile.android.common

import android.net.ConnectivityManager
import java.net.URL

/**
 * Finds the base URL of the portal and of the gateway for an API key.
 */
interface EndpointResolver {
    fun resolvePortalURL(connectivityManager: ConnectivityManager, apiKey: String, callback: ResultCallback<URL>): Request

    fun resolveGatewayURL(connectivityManager: ConnectivityManager, apiKey: String, callback: ResultCallback<URL>): Request
}
