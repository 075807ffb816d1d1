/*
 * Defines the SDK's four-level logging interface and backs it with the norsatia log under one tag.
 * Each added log type registers a further listener: a file listener for a file type, and the
 * system log, filtered by level, for a console type.
 */
package com.melriro.mobile.android.common

import com.norsatia.android.log.DsAndroidSyslogListener
import com.norsatia.android.log.DsLogFileListener
import com.norsatia.android.log.DsLogLevel
import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.Log as DsLog

interface Logger {
    fun v(message: String)

    fun d(message: String)

    fun i(message: String)

    fun e(message: String)
}

/**
 * Forwards to the norsatia log; each added [LogType] adds a listener there.
 */
class DsLogger(private val tag: String = "TelematicsSDK") : Logger, LogAdder {
    /**
     * Each method passes the fixed tag along, "TelematicsSDK" by default.
     */
    override fun v(message: String) = DsLog.v(tag, message)

    override fun d(message: String) = DsLog.d(tag, message)

    override fun i(message: String) = DsLog.i(tag, message)

    override fun e(message: String) = DsLog.e(tag, message)

    override fun add(logType: LogType) {
        // The when is exhaustive over File and Console; each add call registers another listener,
        // so adding the same type twice duplicates the output.
        when (logType) {
            is LogType.File -> DsLogManager.addListener(
                    DsLogFileListener(logType.minimumLevel, logType.directory, logType.daysToKeep))
            is LogType.Console -> DsLogManager.addListener(LevelFilter(logType.minimumLevel, DsAndroidSyslogListener()))
        }
    }

    private class LevelFilter(private val minimumLevel: DsLogLevel,
                              private val listener: com.norsatia.android.log.DsLogListener) :
            com.norsatia.android.log.DsLogListener {
        override fun log(level: DsLogLevel, source: String?, message: String) {
            // Passes on only messages whose severity is at least the minimum; lower ones are
            // dropped silently.
            if (level.severity >= minimumLevel.severity) listener.log(level, source, message)
        }
    }
}
