package com.melriro.mobile.android.common

/**
 * Calls back when the system clock is changed.
 */
interface TimeMonitor {
    fun enable(callback: Callback<Unit>)

    fun disable()
}
