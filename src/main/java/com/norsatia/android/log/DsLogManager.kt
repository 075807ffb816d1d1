package com.norsatia.android.log

import java.util.ArrayList

/**
 * Class DsLogManager manages log listeners and methods available to all SDK classes.
 *
 */
object DsLogManager : DsLogListener {

    /**
     * This is a plain list with no locking. Listeners are called in the order they were added.
     */
    private val listeners = ArrayList<DsLogListener>()

    /**
     * This property is an accessor to detect if the SDK is in Diagnostic mode.
     */
    var isDiagnosticMode: Boolean = false

    /**
     * The system log listener is registered on first use, so output appears without any setup.
     */
    init {
        DsLogManager.addListener(DsAndroidSyslogListener())
        isDiagnosticMode = true
    }

    /**
     * This method sets log listeners to the {@link DsLogManager}.
     * Previously added listeners are cleared before appending the new listener.
     * @param logListener a log listener.
     */
    @JvmStatic
    fun setListener(logListener: DsLogListener?) {
        // This also removes the default system log listener.
        listeners.clear()

        if (logListener != null)
            addListener(logListener)
    }

    /**
     * This method adds log listeners to the {@link DsLogManager}.
     * @param logListener a log listener.
     */
    @JvmStatic
    fun addListener(logListener: DsLogListener) {
        listeners.add(logListener)
    }

    /**
     * This method routes the log to all the listeners
     * @param level log level.
     * @param source log tag.
     * @param message log message.
     */
    override fun log(level: DsLogLevel, source: String?, message: String) {
        listeners.forEach { listener ->
            listener.log(level, source, message)
        }
    }

    /**
     * For example, WARNING from tag Net gives "[W] Net: text". A null source prints as null.
     */
    @JvmStatic
    fun formatLogInfo(level: DsLogLevel, source: String?, message: String) =
        "[${level.name[0]}] $source: $message"
}
