package com.melriro.mobile.android.portal

enum class FeatureToggle {
    /**
     * No toggles are declared, so STORE stays empty.
     */
    ;

    /**
     * Determines if the feature represented by [this] is enabled
     *
     * @return `true` if the feature is enabled and `false` otherwise
     */
    val isEnabled: Boolean
        get() = if (STORE.containsKey(this)){
            // Only ON and OFF are kept in STORE.
            STORE[this] ?: defaultStatus
        } else {
            defaultStatus
        }

    /**
     * Every toggle without an explicit status counts as off.
     */
    private val defaultStatus: Boolean
        get() = false

    /**
     * The possible status of a feature
     */
    enum class Status {
        /**
         * The feature is enabled
         */
        ON,
        /**
         * The feature is disabled
         */
        OFF,
        /**
         * The feature is in the default for its [FeatureToggle] instance
         */
        DEFAULT
    }

    companion object {
        /**
         * Statuses are held in memory for this process only.
         */
        private val STORE = HashMap<FeatureToggle, Boolean>()

        /**
         * Changes [toggle]'s status to a new [status].
         *
         * @param toggle The feature associated with this status change
         * @param status The new status for [toggle]
         */
        @JvmStatic
        fun turn(toggle: FeatureToggle, status: Status) {
            when(status) {
                Status.ON -> STORE[toggle] = true
                Status.OFF -> STORE[toggle] = false
                // DEFAULT removes the entry, so isEnabled falls back to defaultStatus.
                Status.DEFAULT -> STORE.remove(toggle)
            }
        }
    }
}
