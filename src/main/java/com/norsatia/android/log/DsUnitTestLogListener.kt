/*
 * Prints every level to standard output as level name, source and message.
 */
package com.norsatia.android.log

class DsUnitTestLogListener : DsLogListener {
    override fun log(level: DsLogLevel, source: String?, message: String) {

        "${level.name}: $source: $message".apply {
            println(this)
        }
    }
}
