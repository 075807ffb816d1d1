/*
 * Feature flags with an in-memory override. turn stores ON or OFF in a shared map, and DEFAULT
 * removes the entry. isEnabled reads a toggle's entry and falls back to false when it has none.
 */
package com.melriro.mobile.android.common

import java.util.HashMap

enum class FeatureToggle {
    ;

    private val defaultStatus: Boolean
        get() = false

    fun isEnabled(): Boolean {
        return if (STORE.containsKey(this)) {
            STORE[this] ?: defaultStatus
        } else {
            defaultStatus
        }
    }

    enum class Status {
        ON,
        OFF,
        DEFAULT
    }

    companion object {
        private val STORE = HashMap<FeatureToggle, Boolean>()

        @JvmStatic
        fun turn(toggle: FeatureToggle, status: Status) {
            when (status) {
                Status.ON -> STORE.put(toggle, true)
                Status.OFF -> STORE.put(toggle, false)
                Status.DEFAULT -> STORE.remove(toggle)
            }
        }
    }
}
