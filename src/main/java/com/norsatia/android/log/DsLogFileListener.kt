/*
 * Appends messages at or above a minimum severity to files in one directory, writing on a handler
 * thread so log() returns without waiting for disk I/O. LogFileManager picks the starting file
 * when constructed and purges expired files once at that point. Before each append, the posted
 * task asks the manager whether to roll to a new file by date or by size, then writes a
 * time-stamped line formatted by DsLogManager.
 */
package com.norsatia.android.log

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

open class DsLogFileListener @JvmOverloads constructor(
    private val minLevel: DsLogLevel,
    directory: File,
    daysToKeep: Int,
    maxSize: Long = 0,
) : DsLogListener {

    private val logHandlerThread: LogHandlerThread = LogHandlerThread()
    private val logFileManager: LogFileManager = LogFileManager(directory, daysToKeep, maxSize)

    override fun log(level: DsLogLevel, source: String?, message: String) {
        // Filtering runs on the caller's thread, so messages below minLevel are never posted.
        if (level.severity >= minLevel.severity)
            logHandlerThread.log(level, source, message)
    }

    fun getCurrentLogFile(): File =
        logFileManager.logFile

    private inner class LogHandlerThread() : HandlerThread("LogHandlerThread") {
        // Falls back to the main looper if this thread's looper is not available
        private val handler by lazy {
            try {
                Handler(this.looper)
            } catch (e: Exception) {
                Handler(Looper.getMainLooper())
            }
        }

        init {
            this.start()
        }

        fun log(
            level: DsLogLevel,
            source: String?,
            message: String,
        ) {
            // Posting keeps writes in call order on the handler's looper and off the caller's
            // thread.
            handler.post {
                try {
                    val now = LocalDateTime.now()

                    // Checking before every append sends the first line after a date change, or
                    // after the size limit is reached, to a new file.
                    if (logFileManager.needsNewFile(now)) {
                        logFileManager.logFile = logFileManager.prepareLogFile(now)
                    }
                    logFileManager.logFile
                        .appendText("${now.format(DateTimeFormatter.ISO_LOCAL_TIME)} ${DsLogManager.formatLogInfo(level, source, message)}\n")

                } catch (e: IOException) {
                    android.util.Log.e(LOG_TAG, "Error while writing log to file")
                }
            }
        }
    }

    class LogFileManager (val directory: File, val daysToKeep: Int, val maxSize: Long = 0) {
        internal var logFile: File
        private var logDate: LocalDate

        init {
            val now = LocalDateTime.now()
            // Names begin with yyyyMMdd-HHmm, so the newest name is the newest file. Its
            // modification date seeds logDate, so a file last written yesterday rolls on the first
            // write today.
            logFile = getLatestLogFile(directory) ?: prepareLogFile(now)
            logDate = Instant.ofEpochMilli(logFile.lastModified())
                .atZone(ZoneId.systemDefault()).toLocalDate()
            purgeOldFiles()
        }

        internal fun needsNewFile(today: LocalDateTime): Boolean =
            if (maxSize > 0)
                /**
                 * When maxSize is positive the date is ignored: with maxSize 1048576, a file of
                 * 1048600 bytes rolls.
                 */
                logFile.length() >= maxSize
            else
                logDate != today.toLocalDate()

        internal fun prepareLogFile(today: LocalDateTime) : File =
            File(this.directory, getLogFileName(today)).apply {
                logDate = today.toLocalDate()
                // An existing file with the same name, such as one from a roll within the same
                // minute, is reused without a new header.
                if (!exists()) {
                    directory.mkdirs()
                    createNewFile()
                    appendText("${LocalDateTime.now().format(
                        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.LONG)
                            .withZone(ZoneId.systemDefault()))}\n")
                    Log.i(LOG_TAG, "Created new log file $this")
                }
            }

        internal fun purgeOldFiles() {
            // With daysToKeep 7, the cutoff is the start of the day a week ago in the system zone,
            // and every directory entry modified earlier is deleted.
            val oldestValidDate = LocalDate.now().minusDays(daysToKeep.toLong())
                .atStartOfDay(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()

            directory.listFiles()?.forEach {
                if (it.lastModified() < oldestValidDate) {
                    it.delete()
                }
            }
        }

        internal fun getLogFileName(localDateTime: LocalDateTime): String =
            "${localDateTime.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmm"))}-imssdk.log"

        internal fun getLatestLogFile(folder: File): File? =
            folder.listFiles()?.toMutableList()?.apply {
                    if (size > 1)
                        sortByDescending { it.name }
            }?.getOrNull(0)
    }

    private companion object {
        @Deprecated("")
        private val LOG_TAG = DsLogFileListener::class.java.simpleName
    }
}
