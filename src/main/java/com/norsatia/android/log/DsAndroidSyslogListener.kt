/*
 * Forwards each log call to the Android system log at the matching priority, using source as the
 * tag.
 */
package com.norsatia.android.log

class DsAndroidSyslogListener : DsLogListener {

    override fun log(level: DsLogLevel, source: String?, message: String) {
        // Levels other than these five reach the else branch and are not written.
        when (level) {
            DsLogLevel.VERBOSE -> android.util.Log.v(source, message)
            DsLogLevel.DEBUG -> android.util.Log.d(source, message)
            DsLogLevel.INFO -> android.util.Log.i(source, message)
            DsLogLevel.WARNING -> android.util.Log.w(source, message)
            DsLogLevel.ERROR -> android.util.Log.e(source, message)
            else -> Unit
        }
    }
}
