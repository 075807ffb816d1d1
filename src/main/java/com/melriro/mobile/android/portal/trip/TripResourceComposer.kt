package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.URLComposer

/**
 * This class wraps a URL stem and potential query parameters to target a
 * single Trip object when appended to a base URL.
 */
class TripResourceComposer(private val tripID: String, val expansions: Set<TripService.Expansion>): URLComposer {
    override fun createPath(userID: String): String {
        // The userID argument is ignored; the path depends only on tripID.
        return "trips/${tripID}"
    }

    override val query: String get() {
        // This uses the same expand mapping as the collection composer, with GEOMETRY sent as
        // "points". An empty set gives an empty query.
        return expansions.joinToString("&") {
            when (it) {
                TripService.Expansion.EVENTS -> "expand=events"
                TripService.Expansion.SCORES -> "expand=scores"
                TripService.Expansion.GEOMETRY -> "expand=points"
                TripService.Expansion.USER -> "expand=user"
            }
        }
    }
}
