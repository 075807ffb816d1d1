/*
 * Builds the URL path and query string for a request on a list of trips, either the caller's or
 * another user's, and either the regular list or the logbook list. createPath supplies the path.
 * The query joins one expand term per expansion with any paging and date-range filter terms.
 */
package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.URLComposer

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * This class wraps a URL stem and potential query parameters to target a
 * collection of Trip objects when appended to a base URL.
 */
class TripCollectionComposer(private val logbook: Boolean, private val otherUserID: String?, private val filters: Set<TripService.Filter>, val expansions: Set<TripService.Expansion>): URLComposer {
    override fun createPath(userID: String): String {
        // For example, with otherUserID "u2" and logbook true the path is
        // "users/u2/logbook/trips"; a null otherUserID uses the caller's userID instead.
        return "users/${otherUserID ?: userID}${if (logbook) "/logbook/trips" else "/trips"}"
    }

    override val query: String get() {
        val queries = expansions.map {
            when (it) {
                TripService.Expansion.EVENTS -> "expand=events"
                TripService.Expansion.SCORES -> "expand=scores"
                TripService.Expansion.GEOMETRY -> "expand=points"
                TripService.Expansion.USER -> "expand=user"
            }
        }.toMutableList()

        for (filter in filters) {
            when (filter) {
                is TripService.Filter.Cursor -> {
                    queries += "limit=${filter.limit}&offset=${filter.offset}"
                }
                is TripService.Filter.Date -> {
                    val start = filter.start
                    val end = filter.end
                    val timeZone = filter.timeZone
                    // A reversed range adds no date parameters rather than failing.
                    if (start <= end) {
                        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        // Dates are formatted as calendar days in the filter's time zone, so the
                        // same instant can fall on different days in different zones.
                        formatter.timeZone = timeZone
                        queries += "startDate=${formatter.format(start)}&endDate=${formatter.format(end)}"
                    }
                }
            }
        }

        // Empty expansions and filters give an empty string.
        return queries.joinToString("&")
    }
}
