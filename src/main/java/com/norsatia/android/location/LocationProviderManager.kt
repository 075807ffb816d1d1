/*
 * Keeps a registry of location providers and one default provider. Providers are matched by their
 * `locationSource`. Either initialize call both registers a provider and makes it the default.
 * `setDefaultLocationProvider` can only pick from providers already registered.
 */
package com.norsatia.android.location

import android.content.Context
import android.util.Log
import com.norsatia.android.location.mobile.GmsLocationProvider

/**
 * [LocationProviderManager] is responsible for managing different [LocationProvider]s available on the system
 */
object LocationProviderManager {
    // List of all available Location Providers.
    private val locationProviders: MutableList<LocationProvider> = mutableListOf()

    // Default Location Provider that helps in getting locations
    private var defaultLocationProvider: LocationProvider? = null
    /**
     * Returns null until an initialize call or a successful `setDefaultLocationProvider`.
     */
    fun getDefaultLocationProvider() = defaultLocationProvider

    fun initializeUsingDefaultProvider(context: Context) {
        val locationProvider = GmsLocationProvider(context)
        // The list allows duplicates, so repeating this call registers another instance each time.
        locationProviders.add(locationProvider)
        defaultLocationProvider = locationProvider
    }

    fun initializeUsingProvider(provider:LocationProvider) {
        locationProviders.add(provider)
        defaultLocationProvider = provider
    }

    /**
     * Returns false and leaves the current default unchanged when no registered provider has this
     * source.
     */
    fun setDefaultLocationProvider(locationSource: String):Boolean {
        // `find` returns the first match in registration order, so if two providers share a
        // source, the earlier one wins.
        val locationProvider = locationProviders.find { it.locationSource == locationSource }
        if (locationProvider!=null) {
            defaultLocationProvider = locationProvider
            return true
        }
        else Log.e(TAG, "LocationProvider has not been initialized yet for source: $locationSource")
        return false
    }

    fun addLocationProvider(locationProvider: LocationProvider) {
        locationProviders.add(locationProvider)
    }

    fun removeLocationProvider(locationProvider: LocationProvider) {
        // Drops only the first entry equal to the argument and does nothing if it is absent.
        locationProviders.remove(locationProvider)
    }

    private val TAG = LocationProviderManager.javaClass.simpleName

    /**
     * Uses the same lookup as `setDefaultLocationProvider` without changing the default, and
     * returns null when nothing matches.
     */
    fun getLocationProvider(locationSource: String): LocationProvider? {
        return locationProviders.find { it.locationSource == locationSource }
    }
}
