/*
 * Describes a log output and its minimum level: a file log in a directory with retention days, or
 * the console.
 */
package com.melriro.mobile.android.common

import com.norsatia.android.log.DsLogLevel

sealed class LogType private constructor(val minimumLevel: DsLogLevel) {
  class File(
    minimumLevel: DsLogLevel,
    val directory: java.io.File,
    val daysToKeep: Int,
  ): LogType(minimumLevel)

  class Console(minimumLevel: DsLogLevel): LogType(minimumLevel)
}
