/*
 * Keeps on/off overrides for two toggles in a map shared across the process. isEnabled returns the
 * stored override if there is one, and otherwise a default that is true only for GEOFENCE_MONITOR.
 * Calling turn with DEFAULT removes the override, so the default applies again.
 */
package com.melriro.mobile.android.tripdetection

enum class FeatureToggle {
    GEOFENCE_MONITOR,
    AWARENESS_API_MONITOR;

    enum class Status {
        ON,
        OFF,
        DEFAULT
    }

    private fun getDefaultStatus() = when (this) {
        GEOFENCE_MONITOR -> true
        else -> false
    }

    val isEnabled
        get() = STORE[this] ?: getDefaultStatus()

    companion object {
        private val STORE = HashMap<FeatureToggle, Boolean>()

        @JvmStatic
        fun turn(toggle: FeatureToggle, status: Status) {
            when (status) {
                Status.ON -> STORE[toggle] = true
                Status.OFF -> STORE[toggle] = false
                Status.DEFAULT -> STORE.remove(toggle)
            }
        }
    }
}
