/*
 * Public outcome of an operation, made of a numeric code, an optional message and an untyped
 * payload. It offers typed views of that payload and converts internal TripDetectionStatus codes
 * into the smaller code set kept in the companion.
 */
package com.melriro.mobile.android.tripdetection

sealed class Status(open val code: Int, open val message: String?, open val data: Any?) {
    /**
     * Returns the payload only when it is a Throwable, and null for any other payload or none.
     */
    val throwable: Throwable? get() = data as? Throwable
    val permissions: ImsPermissions? get() = data as? ImsPermissions
    /**
     * Success is judged by the code alone, not by subclass, so any Status whose code is 0 counts
     * as success.
     */
    val isSuccess: Boolean get() = code == 0
    val isError: Boolean get() = !isSuccess

    data class Success(override val code: Int = 0, override val message: String? = null, override val data: Any? = null) : Status(code, message, data)
    data class Failure(override val code: Int = -1, override val message: String? = null, override val data: Any? = null) : Status(code, message, data)

    companion object {
        internal
        /**
         * Maps each internal code to a public one: for example, code 100 becomes Failure(-2) with
         * the Activity Recognition message, and an unknown code such as 5 becomes Failure(-1,
         * "Unexpected error").
         */
        fun from(tdStatus: TripDetectionStatus): Status {
            return when (tdStatus.code) {
                TripDetectionStatus.RESULT_OK -> Status.Success()
                TripDetectionStatus.GOOGLE_API_CONNECTION_FAILURE -> Status.Failure(FAILURE, "Google play service error.")
                TripDetectionStatus.GEOFENCE_NOT_AVAILABLE -> Status.Failure(GOOGLE_PLAY_SERVICES_ERROR, "Could not set geofences, check your google play services.")
                TripDetectionStatus.ACTIVITY_RECOGNITION_NOT_AVAILABLE -> Status.Failure(GOOGLE_PLAY_SERVICES_ERROR, "Could not update Activity Recognition, check your google play services.")
                // The permissions appear only in the message text. The Failure's data stays null,
                // so its permissions property returns null. Input data may be null.
                TripDetectionStatus.PERMISSION_DENIED -> Status.Failure(PERMISSION_DENIED, "Required permission(s) missing: ${tdStatus.data as ImsPermissions?}")
                else -> Status.Failure(FAILURE, "Unexpected error")
            }
        }

        const val SUCCESS = 0
        const val FAILURE = -1
        const val GOOGLE_PLAY_SERVICES_ERROR = -2
        const val PERMISSION_DENIED = -3
    }
}
