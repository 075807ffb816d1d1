/*
 * Builds the path and query for a user's statistic scores over a date range. Each millisecond
 * bound becomes a yyyy-MM-dd day in the default time zone.
 */
package com.melriro.mobile.android.portal.scoring

import com.melriro.mobile.android.portal.PortalDetails
import com.melriro.mobile.android.portal.URLComposer
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

class ScoringComposer(private val startDate: Long, private val endDate: Long) : URLComposer {
    override fun createPath(userID: String) = "users/$userID/statisticScores"

    override val query get() = "startDate=${dateString(startDate)}&endDate=${dateString(endDate)}"

    /**
     * Locale.US keeps the digits and separators ASCII whatever the device locale is.
     */
    private fun dateString(time: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time).toString()
}
