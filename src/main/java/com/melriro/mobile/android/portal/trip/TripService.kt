package com.melriro.mobile.android.portal.trip

import android.os.Handler
import android.os.Looper
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal
import com.melriro.mobile.android.portal.user.User
import java.util.TimeZone
import kotlin.jvm.JvmStatic

/**
 * Calls go through the inherited getResource, getCollection and post helpers, which take a URL
 * composer, a function that builds the model, and a callback.
 */
class TripService(
        identity: Identity,
        portalDetailsResolver: PortalDetailsResolver,
        requestManager: RequestManager
) : SerializableService(identity, portalDetailsResolver, requestManager) {

    /**
     * Instantiates a new [TripService] with the dependencies registered in the portal [Container].
     */
    constructor(identity: Identity) : this(
            identity,
            resolveFromContainer(PortalDetailsResolver::class.java),
            resolveFromContainer(RequestManager::class.java)
    )

    companion object {
        // Looks up a dependency by class name, starting at the portal container and moving up
        // through each parent until one yields an instance of the requested type. A missing
        // injection, or one that returns some other type, does not stop the search; it just moves
        // on to the next parent.
        private fun <T> resolveFromContainer(type: Class<T>): T {
            val parent = Container.portal
            // Local and anonymous classes have no canonical name, so their toString() is used as
            // the key instead.
            val name = type.canonicalName ?: type.toString()
            val arguments = emptyArray<Any>()

            var container: Container? = parent
            while (container != null) {
                val injection = container.injections[name]
                // Every injection is invoked with the portal container and an empty argument list,
                // even when the match is found in an ancestor container.
                val retval = injection?.invoke(parent, arguments.asList())
                if (type.isInstance(retval)) return type.cast(retval)!!

                container = container.parent
            }

            // Reached only when no container in the chain produced a matching instance.
            throw InjectionException.UNDEFINED
        }
    }

    /**
     * Describes the additional data that may be retrieved from the server when fetching a specific
     * [Trip]. This enumeration is useful to limit the size of the data returned from the server.
     */
    @Suppress("unused", "RedundantCompanionReference")
    enum class Expansion {

        /**
         * Expands the [Trip] with a list of [com.melriro.mobile.android.portal.activity.Activity]
         * events recorded along the length of the [Trip].
         */
        EVENTS,

        /**
         * Expands the [Trip] with a list of [com.melriro.mobile.android.portal.score.Score]s
         * calculated along the length of the [Trip].
         */
        SCORES,

        /**
         * Expands the [Trip] with a [com.melriro.mobile.android.portal.geometry.Geometry]
         * constructed from the waypoints recorded along the length of the [Trip].
         */
        GEOMETRY,

        /**
         * Expands the [Trip] with [com.melriro.mobile.android.portal.user.User] information on
         * the user attributed during [Trip] recording.
         */
        USER

    }

    /**
     * Describes the various ways a collection of [Trip] objects may be filtered programmatically.
     */
    sealed class Filter {

        /**
         * Limit the number of returned [Trip] on each page and set the starting page offset.
         *
         * @property limit The maximum number of [Trip] objects to receive in each page. This value
         *     will be clamped to the range 1-100, inclusive.
         *
         * @property offset The offset to start the page with. Negative values are clamped to 0.
         */
        class Cursor(limit: Int, offset: Int) : Filter() {

            /**
             * Clamped to 1..100, so 0 becomes 1 and 250 becomes 100.
             */
            val limit =
                    Math.max(Math.min(limit, 100), 1)
            /**
             * Clamped at zero, so -5 becomes 0.
             */
            val offset =
                    Math.max(offset, 0)
        }

        /**
         * Limit the [Cursor] to a subset of [Trip] objects recorded between the provided dates.
         *
         * @property start The start of the date range.
         * @property end The end of the date range.
         * @property timeZone The [TimeZone] assumed for the dates. Defaults to the system
         *     [TimeZone].
         */
        data class Date @JvmOverloads constructor(
                val start: java.util.Date,
                val end: java.util.Date,
                val timeZone: TimeZone = TimeZone.getDefault()
        ) : Filter()

        companion object {

            /**
             * Limit the number of returned [Trip] on each page and set the starting page offset, no
             * matter the extent of the age of the filtered [Trip] objects.
             *
             * @param limit The maximum number of [Trip] objects to receive in each page. This
             *     value will be clamped to the range 1-100, inclusive.
             *
             * @param offset The offset to start the page with. Negative values are clamped to 0.
             */
            @JvmStatic
            @Deprecated(
                    replaceWith = ReplaceWith(
                            "Cursor(limit, offset)",
                            "com.melriro.mobile.android.portal.trip.TripService.Filter.Cursor"
                    ),
                    message = "This function will be removed in the future. Use the internal class [Cursor] instead."
            )
            /**
             * Builds a Cursor, so the same limit and offset clamping applies.
             */
            fun CURSOR(limit: Int, offset: Int): Filter = Cursor(limit, offset)

            /**
             * Creates a [Filter] for a subset of [Trip] objects recorded between the provided
             * dates.
             *
             * @param start The start of the date range.
             * @param end The end of the date range.
             * @param timeZone The [TimeZone] assumed for the dates.
             */
            @JvmStatic
            @Deprecated(
                    replaceWith = ReplaceWith(
                            "Date(start, end, timeZone)",
                            "com.melriro.mobile.android.portal.trip.TripService.Filter.Date"
                    ),
                    message = "This function will be removed in the future. Use the internal class [Date] instead."
            )
            fun DATE(start: java.util.Date, end: java.util.Date, timeZone: TimeZone): Filter =
                    Date(start, end, timeZone)

            /**
             * Creates a [Filter] for a subset of [Trip] objects recorded between the provided
             * dates. The system [TimeZone] is assumed for the dates.
             *
             * @param start The start of the date range.
             * @param end The end of the date range.
             */
            @JvmStatic
            @Deprecated(
                    replaceWith = ReplaceWith(
                            "Date(start, end, timeZone)",
                            "com.melriro.mobile.android.portal.trip.TripService.Filter.Date"
                    ),
                    message = "This function will be removed in the future. Use the internal class [Date] instead."
            )
            /**
             * The default time zone is read each time this is called, not once when the class
             * loads.
             */
            fun DATE(start: java.util.Date, end: java.util.Date): Filter =
                    DATE(start, end, TimeZone.getDefault())

        }

    }

    /**
     * Fetches a singular [Trip] from the server associated with the provided [Trip.id].
     *
     * @param id The [Trip.id] associated with the requested asset.
     * @param expansions The [Expansion] rules to apply when fetching the [Trip].
     */
    @JvmOverloads
    fun fetch(
            id: String,
            expansions: Set<Expansion> = emptySet(),
            callback: ResultCallback<Trip>
    ) = getResource(TripResourceComposer(id, expansions), { Trip(it) }, callback)

    /**
     * Fetches a collection of [Trip] objects from the server.
     *
     * @param user The [User] for which the [Trip] collection will be generated, or `NULL` to
     *     interpret the current active user. Defaults to `NULL`.
     * @param filters A collection of [Filter] objects to attach to the url. Defaults to no
     *     filtering.
     * @param expansions The [Expansion] rules to apply when fetching the [Trip] collection.
     */
    @JvmOverloads
    fun fetch(
            user: User? = null,
            filters: Set<Filter> = emptySet(),
            expansions: Set<Expansion> = emptySet(),
            callback: ResultCallback<List<Trip>>
    ) = getCollection(TripCollectionComposer(false, user?.id, filters, expansions), { Trip(it) }, callback)

    /**
     * Fetches last chronological [Trip] recorded by the active user.
     */
    fun fetchLastTrip(
            callback: ResultCallback<List<Trip>>
    ) = fetch(null, setOf(Filter.Cursor(1, 0)), emptySet(), callback)

    /**
     * Fetches the logbook of [Trip] objects and delivers the contained trips as a list.
     */
    @JvmOverloads
    fun fetchAll(
        filters: Set<Filter> = emptySet(),
        expansions: Set<Expansion> = emptySet(),
        callback: ResultCallback<List<Trip>>
    ) = getResource(TripCollectionComposer(true, null, filters, expansions), { LogbookWrapper(it) }, object : ResultCallback<LogbookWrapper> {

        // Converts the logbook wrapper into the plain list of trips the caller asked for.
        override fun execute(result: Result<LogbookWrapper>) {
            val wrapper = result.value
            if (wrapper != null) {
                // The trips keep the order they have in the wrapper.
                callback.execute(Result.Success(wrapper.tripWrappers.map { it.trip }))
                return
            }
            // The callback always receives a result. If the failure carries no throwable,
            // NetworkException.UNKNOWN is used in its place.
            callback.execute(Result.Failure(result.throwable ?: NetworkException.UNKNOWN))
        }

    })

    /**
     * Updates the [Trip] with the associated [Trip.id] with the provided changes.
     *
     * @param trip The [Trip] to update.
     * @param transportMode The [TransportMode] to set the provided [Trip]. Pass `NULL` to leave the
     *     existing [TransportMode] untouched. Defaults to `NULL`.
     * @param purpose The [Trip.Purpose] to set the provided [Trip]. Pass `NULL` to leave the
     *     existing [Trip.Purpose] untouched. Defaults to `NULL`.
     * @param callback The `callback` notified on completion of the update operation.
     */
    @JvmOverloads
    fun updateTrip(
            trip: Trip,
            transportMode: TransportMode? = null,
            purpose: Trip.Purpose? = null,
            callback: ResultCallback<Trip>): Request {
        // With nothing to change, the call fails with MALFORMED_REQUEST and no request is sent.
        if (transportMode == null &&
                purpose == null) {
            runOnMain {
                callback.execute(Result.Failure(NetworkException.MALFORMED_REQUEST))
            }

            // Nothing is in flight and the result is already posted, so cancelling does nothing.
            return object : Request {
                override fun cancel() {}
            }
        }

        // At least one of transportMode or purpose is non-null here, so the composer always
        // produces a query.
        return post(TripUpdateComposer(trip.id, transportMode, purpose), { Trip(it) }, callback)
    }

    private inline fun runOnMain(crossinline block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

}
