package com.norsatia.android.timekeeper

/**
 * A source of wall-clock time and of time since boot, so that tests and clock corrections can
 * stand in for the system clock.
 */
interface TimeTracker {
    fun currentTimeMillis(): Long
    fun elapsedRealtime(): Long
}
