/*
 * Builds the per-user average-score path and carries a prebuilt query string. dateRangeQuery can
 * produce that string from two epoch-millisecond times and a reporting period, giving a form such
 * as startDate=<day>&endDate=<day>&reportingPeriodType=WEEK.
 */
package com.melriro.mobile.android.portal.scoring

import com.melriro.mobile.android.portal.URLComposer
import java.text.SimpleDateFormat
import java.util.Locale

class ScoringAverageComposer(private val mQuery: String) : URLComposer {
    override fun createPath(userID: String): String {
        return "users/${userID}/averageScores"
    }

    override val query: String
        get() = mQuery

    companion object {
        fun dateRangeQuery(startDate: Long, endDate: Long, reportingType: ReportingType): String {
            return "startDate=${timeString(startDate)}&endDate=${timeString(endDate)}&reportingPeriodType=${reportingType.value}"
        }

        /**
         * Formats in the default time zone, so the same instant can give a different day on
         * devices set to different zones.
         */
        private fun timeString(time: Long): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)
        }
    }

    enum class ReportingType(val value: String) {
        CUSTOM("CUSTOM"),
        DAY("DAY"),
        WEEK("WEEK"),
        MONTH("MONTH")
    }
}
