/*
 * Builds the leaderboard fetch URL for one date and a set of filters. createQuery starts with the
 * user ID and the date formatted as yyyy-MM-dd, then adds parameters for each filter. convert then
 * adds the "leaderboards" path and that query to the portal's API URL.
 */
package com.melriro.mobile.android.portal.leaderboard

import com.melriro.mobile.android.portal.DateComponents
import com.melriro.mobile.android.portal.PortalDetails
import com.melriro.mobile.android.portal.URLComposer
import com.melriro.mobile.android.portal.serializer.GenderTransformer
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

class LeaderboardResourceComposer(val dateComponents: DateComponents, val filters: Set<LeaderboardService.Filter>) : URLComposer {

    /**
     * The date is formatted again on each read; the English locale keeps the digits ASCII.
     */
    val dateString: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(dateComponents.getDate())

    override val query: String?
        get() = null

    override fun createPath(userID: String): String {
        return "leaderboards"
    }

    fun createQuery(userID: String): String {
        val queries = arrayListOf(
            "userId=$userID",
            "localDate=$dateString"
        )
        filters.forEach {
            when (it) {
                is LeaderboardService.Filter.Age -> {
                    // Both ends are inclusive: Age(18..30) adds age_lower=18 and age_upper=30.
                    queries.add("age_lower=${it.range.first}")
                    queries.add("age_upper=${it.range.endInclusive}")
                }
                is LeaderboardService.Filter.Gender -> {
                    // A gender that the transformer maps to null adds no parameter.
                    GenderTransformer().transformToJSON(it.gender)?.let { g ->
                        queries.add("gender=$g")
                    }
                }
                is LeaderboardService.Filter.PostalCode -> {
                    // The postal code is encoded so that spaces and reserved characters can't
                    // break the query; for example, a space becomes "+".
                    queries.add("location=${URLEncoder.encode(it.postalCode, "UTF-8")}")
                }
            }
        }
        // Parameters follow the set's iteration order, so two different Age filters add two pairs
        // of bounds.
        return queries.joinToString("&")
    }

    override fun convert(portalDetails: PortalDetails): URL {
        val query = createQuery(portalDetails.userID)
        val requestString = "${createPath(portalDetails.userID)}?$query"
        return URL(portalDetails.apiURL, requestString)
    }
}
