package com.melriro.mobile.android.common

/**
 * A [TimeOffsetStore] implementation that updates time offsets using a [TimeMonitor] instance.
 */
class TimeMonitoringOffsetStore(timeMonitor: TimeMonitor) :
        TimeMonitoringStore<Identity, Long>(timeMonitor), TimeOffsetStore {

    /**
     * Shared instance of [TimeMonitoringOffsetStore] built with the [TimeMonitor] injected from the common container.
     */
    companion object {
        /**
         * Built on first access. If no TimeMonitor is registered in the common container by then,
         * access throws InjectionException.UNDEFINED.
         */
        val shared: TimeMonitoringOffsetStore by lazy {
            TimeMonitoringOffsetStore(Container.common.find() ?: throw InjectionException.UNDEFINED)
        }
    }
}
