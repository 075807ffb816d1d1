/*
 * Lets a logger accept extra outputs, such as file or console logs.
 */
package com.melriro.mobile.android.common

interface LogAdder {
  fun add(logType: LogType)
}
