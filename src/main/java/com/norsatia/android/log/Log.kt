package com.norsatia.android.log

/**
 * Class Log provides logging support and simplifies log messaging in any file that chooses to use this Log implementation.
 *
 */
object Log {
    @JvmStatic
    fun v(tag: String?, msg: String) {
       DsLogManager.log(DsLogLevel.VERBOSE, tag, msg)
    }

    @JvmStatic
    fun d(tag: String?, msg: String) {
        DsLogManager.log(DsLogLevel.DEBUG, tag, msg)
    }

    @JvmStatic
    fun i(tag: String?, msg: String) {
        DsLogManager.log(DsLogLevel.INFO, tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String) {
        DsLogManager.log(DsLogLevel.WARNING, tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String) {
        DsLogManager.log(DsLogLevel.ERROR, tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        // The throwable is added through its toString, so no stack trace is written. A null
        // message or throwable prints as null.
        DsLogManager.log(DsLogLevel.ERROR, tag, "$msg $tr")
    }

    @JvmStatic
    fun t(source: String?, msg: String) {
        // t has no level of its own and logs as VERBOSE.
        DsLogManager.log(DsLogLevel.VERBOSE, source, msg)
    }
}
