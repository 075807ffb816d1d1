package com.melriro.mobile.android.common

import java.util.concurrent.ConcurrentHashMap

/**
 * A cache that empties itself whenever the system clock is changed.
 */
open class TimeMonitoringStore<K : Any, V : Any>(timeMonitor: TimeMonitor) {
    private val values = ConcurrentHashMap<K, V>()

    init {
        timeMonitor.enable { values.clear() }
    }

    operator fun get(key: K): V? = values[key]

    operator fun set(key: K, value: V) {
        values[key] = value
    }
}
