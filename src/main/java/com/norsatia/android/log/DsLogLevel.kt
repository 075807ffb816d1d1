package com.norsatia.android.log

/**
 * Log levels, least severe first; [severity] rises with the ordinal.
 */
enum class DsLogLevel(val severity: Int) {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARNING(5),
    ERROR(6)
}
