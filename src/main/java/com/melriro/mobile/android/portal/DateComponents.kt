/*
 * Holds a year, a month counted from 1 and an optional day, taken from a Date through the default
 * Calendar or given directly. getDate parses these back to midnight in the default time zone,
 * using day 1 when day is null, and toString formats that Date with zero padding.
 */
package com.melriro.mobile.android.portal

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateComponents {

    val year: Int

    val month: Int

    val day: Int?

    constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

    private constructor(calendar: Calendar) {
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH starts at 0, so March (2) is stored as 3.
        month = 1 + calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
    }

    constructor(year: Int, month: Int, day: Int? = null) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun getDate(): Date {
        val simpleDateFormat = if (day == null) {
            SimpleDateFormat("yyyy-M", Locale.ENGLISH)
        } else {
            SimpleDateFormat("yyyy-M-d", Locale.ENGLISH)
        }
        val dateString = if (day == null) {
            "$year-$month-1"
        } else {
            "$year-$month-$day"
        }
        // The formatter is lenient, so month 13 of 2023 rolls over to January 2024, and toString
        // then prints 2024-01.
        return simpleDateFormat.parse(dateString)
    }

    override fun toString(): String {
        val simpleDateFormat = if (day == null) {
            SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
        } else {
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        }
        return simpleDateFormat.format(getDate())
    }

    override fun equals(other: Any?): Boolean {
        // Compares raw fields, so 2023-13 differs from 2024-1.
        return other is DateComponents && year == other.year && month == other.month && day == other.day
    }

    override fun hashCode() = java.util.Objects.hash(year, month, day)
}
