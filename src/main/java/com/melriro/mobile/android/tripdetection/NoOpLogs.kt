/*
 * A Logger whose four methods do nothing, shared as one instance.
 */
package com.melriro.mobile.android.tripdetection

import com.melriro.mobile.android.common.Logger

/**
 * A logger that drops every message.
 */
class NoOpLogs private constructor() : Logger {
    override fun v(message: String) {}

    override fun d(message: String) {}

    override fun i(message: String) {}

    override fun e(message: String) {}

    companion object {
        private val instance = NoOpLogs()

        /**
         * Lets Java call NoOpLogs.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): Logger = instance
    }
}
