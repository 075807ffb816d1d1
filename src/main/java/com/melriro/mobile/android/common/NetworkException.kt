/*
 * Network failures, each tagged with a reason, plus an HTTP status and a server date for bad
 * statuses.
 */
package com.melriro.mobile.android.common

import java.util.Date

class NetworkException private constructor(
        val reason: Reason,
        val statusCode: Int? = null,
        val date: Date? = null
) : Exception() {
    enum class Reason {
        TIMED_OUT,
        SERVER_NOT_FOUND,
        INVALID_STATUS_CODE,
        UNKNOWN,
        INVALID_TOKEN,
        MALFORMED_REQUEST,
    }

    /**
     * For example, a 404 reads "INVALID_STATUS_CODE 404", and a timeout reads "TIMED_OUT".
     */
    override val message: String
        get() = if (statusCode == null) reason.name else "${reason.name} $statusCode"

    /**
     * One shared instance exists for each fixed reason; only INVALID_STATUS_CODE builds a new
     * exception, because it carries a status and a date.
     */
    companion object {
        @JvmField
        val TIMED_OUT = NetworkException(Reason.TIMED_OUT)
        @JvmField
        val SERVER_NOT_FOUND = NetworkException(Reason.SERVER_NOT_FOUND)
        @JvmField
        val UNKNOWN = NetworkException(Reason.UNKNOWN)
        @JvmField
        val INVALID_TOKEN = NetworkException(Reason.INVALID_TOKEN)
        @JvmField
        val MALFORMED_REQUEST = NetworkException(Reason.MALFORMED_REQUEST)

        /**
         * An HTTP status of 400 or above; date is the server's Date header, when it sent one.
         */
        @JvmStatic
        fun INVALID_STATUS_CODE(statusCode: Int, date: Date?) =
                NetworkException(Reason.INVALID_STATUS_CODE, statusCode, date)
    }
}
