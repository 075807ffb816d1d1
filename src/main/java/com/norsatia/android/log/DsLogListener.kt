package com.norsatia.android.log

/**
 * The manager forwards every entry, so each implementation does its own level filtering.
 */
interface DsLogListener {

    /**
     * This method routes the log to the associated log listener.
     * @param level {@link DsLogLevel} log level.
     * @param source log tag.
     * @param message log message.
     */
    fun log(level: DsLogLevel, source: String?, message: String)
}
