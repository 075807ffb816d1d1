/*
 * Converts JSON dates to Date and back. Numbers are epoch milliseconds, and strings are tried
 * against ISO-8601 patterns in turn. Output is always epoch milliseconds.
 */
package com.melriro.mobile.android.portal.serializer

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date from epoch milliseconds or from ISO-8601 text (UTC when the text has no zone).
 */
class DateTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? =
            when (value) {
                is Number -> Date(value.toLong())
                is String -> PATTERNS.firstNotNullOfOrNull { parse(value, it) }
                else -> null
            }

    override fun transformToJSON(value: Any?): Any? = (value as? Date)?.time

    private fun parse(text: String, pattern: String): Date? =
            try {
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    isLenient = false
                }.parse(text)
            } catch (exception: ParseException) {
                null
            }

    private companion object {
        /**
         * Ordered most specific first, and the first pattern that parses wins. For example,
         * "2020-01-02" fails the four time patterns and matches only the last one.
         */
        val PATTERNS = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd")
    }
}
