package com.melriro.mobile.android.portal.scoring

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal
import java.util.Calendar

/**
 * Fetches scoring averages and daily aggregates through SerializableService, which handles the
 * user lookup, request and callback.
 */
class ScoringService(
    identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager
) : SerializableService(identity, portalDetailsResolver, requestManager) {

    /**
     * Resolves the portal resolver and request manager from the portal container each time an
     * instance is built with only an identity.
     */
    constructor(identity: Identity) : this(
        identity,
        Container.portal.resolve<PortalDetailsResolver>(),
        Container.portal.resolve<RequestManager>()
    )

    /**
     * Retrieves the average scoring metrics between two dates (inclusive).
     *
     * This will retrieve the average scoring metrics between two dates
     * (inclusive) for the current user.
     *
     * @param startDate the start date of the period
     * @param endDate the end date of the period
     * @param callback a callback to receive the scoring average
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchAverage(
        startDate: Long,
        endDate: Long,
        callback: ResultCallback<ScoringAverage>
    ): Request {
        // CUSTOM reporting type, because the range is given by explicit start and end times.
        val query = ScoringAverageComposer.dateRangeQuery(
            startDate, endDate, ScoringAverageComposer.ReportingType.CUSTOM
        )
        return getResource(ScoringAverageComposer(query), { data -> ScoringAverage(data) }, callback)
    }

    /**
     * Retrieves the average of a user's driving scores for today.
     *
     * @param callback a callback to receive the scoring average
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchTodaysAverageScores(callback: ResultCallback<ScoringAverage>) =
        fetchLastNDaysAverageScores(0, callback)


    /**
     * Start is 7 × 86,400,000 = 604,800,000 ms before now. If the range is treated as inclusive
     * dates, it covers today plus the 7 days before it.
     */
    fun fetchLast7DaysAverageScores(callback: ResultCallback<ScoringAverage>) =
        fetchLastNDaysAverageScores(7, callback)


    fun fetchLast30DaysAverageScores(callback: ResultCallback<ScoringAverage>) =
        fetchLastNDaysAverageScores(30, callback)


    fun fetchLast90DaysAverageScores(callback: ResultCallback<ScoringAverage>) =
        fetchLastNDaysAverageScores(90, callback)


    fun fetchLast365DaysAverageScores(callback: ResultCallback<ScoringAverage>) =
        fetchLastNDaysAverageScores(365, callback)

    /**
     * Retrieves the average of a user's driving scores over the last n amount of days, ending now.
     *
     * @param days the number of days to retrieve
     * @param callback a callback to receive the scoring average
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLastNDaysAverageScores(
        days: Long,
        callback: ResultCallback<ScoringAverage>
    ): Request {
        // timeInMillis is the current instant, so the calendar's time zone does not affect it.
        val calendar = Calendar.getInstance()
        val endDate = calendar.timeInMillis
        // 86400000 ms per day
        val startDate = endDate - days * 86400000L

        // Days are fixed 24-hour spans, so across a daylight-saving change the start is an hour
        // off the same local time. A negative days value puts the start after the end.
        return fetchAverage(startDate, endDate, callback)
    }

    /**
     * Retrieves the daily scoring metrics between two dates (inclusive).
     *
     * This will retrieve the daily scoring metrics between two dates
     * (inclusive) for the current user.
     *
     * @param startDate the start date of the period
     * @param endDate the end date of the period
     * @param callback a callback to receive the scoring aggregate
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchDaily(
        startDate: Long,
        endDate: Long,
        callback: ResultCallback<ScoringAggregate>
    ): Request =
        getResource(
            ScoringComposer(startDate, endDate),
            { data -> ScoringAggregate(data) },
            callback
        )

    /**
     * Retrieves daily summaries of a user's driving scores for today.
     *
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchTodaysDailyScores(callback: ResultCallback<ScoringAggregate>) =
        fetchLastNDaysDailyScores(0, callback)

    /**
     * Retrieves daily summaries of a user's driving scores over the last 7 days, ending today.
     *
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLast7DaysDailyScores(callback: ResultCallback<ScoringAggregate>) =
        fetchLastNDaysDailyScores(7, callback)

    /**
     * Retrieves daily summaries of a user's driving scores over the last 30 days, ending today.
     *
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLast30DaysDailyScores(callback: ResultCallback<ScoringAggregate>) =
        fetchLastNDaysDailyScores(30, callback)

    /**
     * Retrieves daily summaries of a user's driving scores over the last 90 days, ending today.
     *
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLast90DaysDailyScores(callback: ResultCallback<ScoringAggregate>) =
        fetchLastNDaysDailyScores(90, callback)

    /**
     * Retrieves daily summaries of a user's driving scores over the last 365 days, ending today.
     *
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLast365DaysDailyScores(callback: ResultCallback<ScoringAggregate>) =
        fetchLastNDaysDailyScores(365, callback)

    /**
     * Retrieves summaries of a user's driving scores over the last n amount of days, ending today.
     *
     * @param days the number of days to retrieve
     * @param callback a callback to receive the aggregate scoring averages
     * @return a `Request` that can be used to check or cancel current request
     */
    fun fetchLastNDaysDailyScores(
        days: Long,
        callback: ResultCallback<ScoringAggregate>
    ): Request {
        val calendar = Calendar.getInstance()
        val endDate = calendar.timeInMillis
        // 86400000 ms per day
        val startDate = endDate - days * 86400000L
        // ScoringComposer sends both bounds as inclusive dates, so days = 0 asks for today only
        // and days = 30 covers 31 dates.
        return fetchDaily(startDate, endDate, callback)
    }

    companion object {
        /**
         * Looks up an injected instance of [T], walking from this container up through its parents.
         */
        private inline fun <reified T : Any> Container.resolve(): T {
            // Local and anonymous classes have no canonical name, so their toString() is used as
            // the key instead.
            val key = T::class.java.canonicalName ?: T::class.java.toString()
            var container: Container? = this
            while (container != null) {
                (container.injections[key]?.invoke(this, listOf<Any>()) as? T)?.let { return it }
                container = container.parent
            }
            // Reached only when no container up the chain produced a T.
            throw InjectionException.UNDEFINED
        }
    }
}
