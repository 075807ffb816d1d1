/*
 * Forwards system clock-change broadcasts to one callback, from enable until disable.
 */
package com.melriro.mobile.android.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BroadcastTimeMonitor(private val context: Context) : TimeMonitor {
    private var callback: Callback<Unit>? = null

    inner class TimeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            log.i("system time change:" + (System.currentTimeMillis()))
            callback?.execute(Unit)
        }
    }

    private var receiver = TimeChangeReceiver()

    /**
     * The callback is cleared before unregistering, so any later onReceive finds no callback, and
     * this expects a prior enable because Android throws when unregistering a receiver that is not
     * registered.
     */
    override fun disable() {
        callback = null
        context.unregisterReceiver(receiver)
    }

    override fun enable(callback: Callback<Unit>) {
        this.callback = callback
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_TIME_CHANGED))
    }
}
