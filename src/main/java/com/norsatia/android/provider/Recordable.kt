/*
 * Defines a record as an integer type, a string payload and a timestamp, and keeps the type codes
 * records may carry as companion constants, split into event and info codes and sensor codes.
 */
package com.norsatia.android.provider

interface Recordable {
    fun getRecordType(): Int
    fun getPayload(): String
    fun getTimestamp(): Long

    companion object {
        const val VSS = 13
        const val TRIP_START = 240
        const val TRIP_END = 241
        const val DROPPED_GPS = -131
        const val VEHICLE_INFO = 820
        const val PHONE_INFO = 800
        const val TRANSPORT_MODE = 810
        const val UNKNOWN = -1
        const val EXTERNAL = 999
        const val USER_INFO = 830

        const val INSTABILITY = 844
        const val GRAVITY = 848
        const val ORIENTATION = 847
        const val SCREENLOCK_STATE = 846
        const val SCREEN_STATE = 845
        const val CALL_STATE = 841
        const val PHONE_CALL_ANGLE = 842
        const val AUDIO_SESSION_CURRENT_ROUTE = 843
        const val ACTIVITY = 10849
        const val DEBUG_TRIP_STATE = 10850
        const val METADATA = 10852


        // sensor types
        const val ACC = 128
        const val ACC_USER = 129
        const val GPS = 131
        const val RATE_OF_ROTATION = 166
        /**
         * GYRO and RATE_OF_ROTATION share the value 166, so a check against either name matches
         * the same records.
         */
        const val GYRO = 166
        const val HEADING = 152
        const val MAG = 150
        const val BATTERY_STATUS = 190

    }
}
