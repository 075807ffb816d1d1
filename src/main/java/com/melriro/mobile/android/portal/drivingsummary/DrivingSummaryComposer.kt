package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.URLComposer
import java.text.SimpleDateFormat

class DrivingSummaryComposer(private val filters: Set<DrivingSummaryService.Filter>, private val expansions: Set<DrivingSummaryService.Expansion>) : URLComposer {

    override fun createPath(userID: String): String = "users/$userID/drivingSummary"

    /**
     * Expansions come first, then "&", then the filters. For example, one expansion plus a Date
     * filter gives "expand=userTrainingStatus&startDate=yyyy-MM-dd&endDate=yyyy-MM-dd".
     */
    override val query: String?
        get() = expansions.joinToString(separator = "?") {
            when(it) {
                // The when is used as a value, so a new Expansion constant will not compile until
                // it has a branch here.
                DrivingSummaryService.Expansion.DRIVER_DETECTION -> "expand=userTrainingStatus"
            }} +
                    "&" +
                    filters.joinToString(separator = "&") {
                        when(it) {
                            is DrivingSummaryService.Filter.Date -> "startDate=${it.startDate.convertTimeIntoString()}&endDate=${it.endDate.convertTimeIntoString()}"
                        }
                    }
    /**
     * The Long is epoch milliseconds. The time of day is dropped using the device's default time
     * zone; the digits are ASCII on any locale. A new formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    private fun Long.convertTimeIntoString(): String = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(this).toString()

}
