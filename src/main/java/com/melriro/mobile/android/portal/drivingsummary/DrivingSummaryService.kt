/*
 * Issues requests for a user's driving summary. Each fetch gives the inherited getResource three
 * things: a DrivingSummaryComposer built from the filters and expansions, a constructor reference
 * that builds the result from the response map, and the callback. The deprecated fetch overloads
 * produce DrivingSummary. fetchDrivingSummaryAggregate also passes version "v3" and produces
 * DrivingSummaryAggregate. The shorter overloads only fill in empty sets.
 */
package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

class DrivingSummaryService internal constructor(identity: Identity, portalDetailsResolver: PortalDetailsResolver, requestManager: RequestManager) : SerializableService(identity, portalDetailsResolver, requestManager) {

    /**
     * Each value needs a branch in DrivingSummaryComposer's when, which maps it to a query
     * parameter.
     */
    enum class Expansion {
        DRIVER_DETECTION
    }

    /**
     * The class is sealed so the composer's when over filters stays exhaustive, and a new subclass
     * must get a branch there.
     */
    sealed class Filter {
        /**
         * Both bounds are epoch milliseconds, and the composer keeps only the calendar date of
         * each.
         */
        class Date(val startDate: Long, val endDate: Long) : Filter()
    }

    /** Deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.
     */
    @Deprecated("This API is deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.")
    fun fetch(filters: Set<Filter> = emptySet(), expansions: Set<Expansion> = emptySet(), callback: ResultCallback<DrivingSummary>): Request {
        return getResource(DrivingSummaryComposer(filters, expansions), ::DrivingSummary, callback)
    }

    /**
     * Both collaborators come from the portal container, so this throws
     * InjectionException.UNDEFINED if either was never registered.
     */
    constructor(identity: Identity) : this(identity, resolve(PortalDetailsResolver::class.java), resolve(RequestManager::class.java))

    fun fetchDrivingSummaryAggregate(filters: Set<Filter> = emptySet(), expansions: Set<Expansion> = emptySet(), callback: ResultCallback<DrivingSummaryAggregate>): Request {
        return getResource(DrivingSummaryComposer(filters, expansions), ::DrivingSummaryAggregate, callback, version = "v3")
    }

    /** Deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.
     */
    @Deprecated("This API is deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.")
    fun fetch(callback: ResultCallback<DrivingSummary>): Request {
        return fetch(emptySet(), emptySet(), callback)
    }

    /** Deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.
     */
    @Deprecated("This API is deprecated. The new API is accessible through fetchDrivingSummaryAggregate and it returns an aggregation of Discount and Driving Summary.")
    fun fetch(filters: Set<Filter>, callback: ResultCallback<DrivingSummary>): Request {
        return fetch(filters, emptySet(), callback)
    }

    fun fetchDrivingSummaryAggregate(callback: ResultCallback<DrivingSummaryAggregate>): Request {
        return fetchDrivingSummaryAggregate(emptySet(), emptySet(), callback)
    }

    fun fetchDrivingSummaryAggregate(filters: Set<Filter>, callback: ResultCallback<DrivingSummaryAggregate>): Request {
        return fetchDrivingSummaryAggregate(filters, emptySet(), callback)
    }

    companion object {
        // Looks up the injection registered under the class name, walking up the portal container chain.
        private fun <T: Any>resolve(type: Class<T>): T {
            return Container.portal.run {
                // canonicalName is null for local or anonymous classes, so their toString form is
                // used as the key instead.
                val key = type.canonicalName ?: type.toString()
                var container: Container? = this
                while (container != null) {
                    // Each injection is a factory called with the starting portal container, not
                    // the one it was found in, and an empty argument list. A result of the wrong
                    // type is skipped, and the search moves on to the parent.
                    val any = container.injections[key]?.invoke(this, listOf<Any?>()) as Any?
                    if (type.isInstance(any)) {
                        return type.cast(any)
                    }
                    container = container.parent
                }
                // Reached only when the chain ends with no matching instance.
                throw InjectionException.UNDEFINED
            }
        }
    }
}
