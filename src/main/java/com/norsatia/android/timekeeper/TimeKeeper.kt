/*
 * Provides a replaceable process-wide clock: timeTracker creates a TimeKeeper on first read,
 * backed by the system wall clock and elapsed realtime, unless setInstance has already installed
 * another TimeTracker.
 */
package com.norsatia.android.timekeeper

import android.os.SystemClock

class TimeKeeper private constructor() : TimeTracker {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    companion object {
        private var sTimeKeeper: TimeTracker? = null
        @JvmStatic
        fun setInstance(t: TimeTracker?) {
            // Passing null makes the next timeTracker read create a fresh TimeKeeper.
            sTimeKeeper = t
        }

        @JvmStatic
        val timeTracker: TimeTracker get() {
            if (sTimeKeeper == null) {
                sTimeKeeper = TimeKeeper()
            }
            return sTimeKeeper!!
        }
    }
}
