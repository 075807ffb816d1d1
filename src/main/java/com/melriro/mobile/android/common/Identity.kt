/*
 * Holds an API key and an external reference ID, with value equality over both fields. The
 * deprecated getBaseURL resolves the portal URL asynchronously through an injected
 * EndpointResolver and ConnectivityManager.
 */
package com.melriro.mobile.android.common

import android.net.ConnectivityManager

import java.net.URL

class Identity(val apiKey: String, val externalReferenceID: String) {

    //region Public API

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as Identity

        if (apiKey != other.apiKey) return false
        if (externalReferenceID != other.externalReferenceID) return false

        return true
    }

    override fun hashCode(): Int {
        // Joins both fields with " , " so that equal identities produce equal hashes.
        return (apiKey + " , " + externalReferenceID).hashCode()
    }

    //endregion

    //region Deprecated

    @Deprecated("Use EndpointResolver.resolvePortalURL() directly")
    fun getBaseURL(callback: ResultCallback<URL>): String {
        // Throws InjectionException.UNDEFINED before any lookup starts if either dependency is not
        // available.
        val resolver = injected<EndpointResolver>() ?: throw InjectionException.UNDEFINED

        val manager = injected<ConnectivityManager>() ?: throw InjectionException.UNDEFINED

        resolver.resolvePortalURL(manager, apiKey, callback)

        // Returns the same fixed text whatever the outcome; the resolved URL reaches only the
        // callback.
        return "Server Unknown"
    }

    //endregion
}
