/*
 * Models a driver alert setting: which kind of event it covers (AlertType), whom it is for
 * (Target), how strongly it applies (Severity), and an optional description code and text. Each
 * nested subclass fixes the AlertType and adds its own settings, such as a speed threshold or a
 * time window. Whether an alert counts as enabled is read from its severity, except in Geofence,
 * which keeps a separate flag. Alerts sort by target, then type, then severity, and subclasses
 * break ties on their own fields.
 */
package com.melriro.mobile.android.portal.alert

import java.io.Serializable

open class Alert : Serializable, Comparable<Alert> {
    /**
     * Enumeration of all alert types
     */
    enum class AlertType {
        ACCELERATION, BRAKING, CORNERING, DISTRACTED, SPEEDING, LATE_NIGHT, GEOFENCE
    }

    /**
     * Enumeration of strength of applied alert
     */
    enum class Severity constructor(val level: Int) {
        OFF(0), LOW(1), MEDIUM(2), HIGH(3);

        companion object {
            /**
             * Looks up the constant whose level matches; any unmatched value, such as 7 or -1,
             * falls back to OFF instead of throwing.
             */
            fun fromInt(value: Int): Severity {
                return values()
                        .find { value == it.level } ?: OFF
            }
        }
    }

    /**
     * Base definition of what an alert can be applied to
     */
    open class Target constructor(private val type: Type, private val id: String) : Comparable<Target>, Serializable {
        /**
         * Enumeration of targets of alert events
         */
        enum class Type {
            DRIVER, VEHICLE, ACCOUNT
        }

        fun getId() = id

        fun getType() = type

        /**
         * Orders first by target type in declaration order (DRIVER, VEHICLE, ACCOUNT) and then by
         * id as a string, so a DRIVER with id "b" sorts before a VEHICLE with id "a".
         */
        override fun compareTo(other: Target): Int {
            return compareValuesBy(this, other, { it.type }, { it.id })
        }

        override fun toString(): String {
            return when(type) {
                Target.Type.DRIVER -> return "driver $id"
                Target.Type.VEHICLE -> return "vehicle $id"
                Target.Type.ACCOUNT -> return "account $id"
            }
        }
    }

    /** Alert targeting self */
    class SelfAlert(userId: String) : Target(Target.Type.DRIVER, userId)

    /** Alert targeting specific user */
    class UserAlert(userId: String) : Target(Target.Type.DRIVER, userId)

    /** Alert targeting a vehicle */
    class VehicleAlert(vehicleId: String) : Target(Target.Type.VEHICLE, vehicleId)

    /** Alert targeting account */
    class AccountAlert(accountId: String) : Target(Target.Type.ACCOUNT, accountId)

    /**
     * fields
     */
    private var type = AlertType.ACCELERATION
    /**
     * Null only after setTarget(null) or the map constructor; compareTo treats a null target as
     * lower than any non-null one.
     */
    private var target: Target? = null
    private var severity = Severity.OFF
    private var descriptionCode: String? = null
    private var descriptionText: String? = null

    /**
     * Map constructor; the map's contents are not read
     * @param map alert data
     */
    constructor(map: Map<String, *>) {
        // Every other constructor delegates here with an empty map, so these defaults are set
        // first and then overwritten, while target and descriptions stay null.
        type = AlertType.ACCELERATION
        severity = Severity.OFF
    }

    /**
     * Default constructor
     * @param target who the alert is for
     * @param severity how to handle the alert
     * @param descriptionCode define key 'descriptionCode'
     * @param descriptionText define key 'descriptionText'
     */
    @JvmOverloads
    constructor(type: AlertType, target: Target, severity: Severity? = Severity.OFF, descriptionCode: String? = null, descriptionText: String? = null) : this(emptyMap<String, Any>()) {
        this.type = type
        this.target = target
        // A null severity, which Geofence passes, becomes OFF.
        this.severity = severity ?: Severity.OFF
        this.descriptionCode = descriptionCode
        this.descriptionText = descriptionText
    }

    /**
     * Constructor to allow for boolean instead of Severity
     * @param isEnabled is the alert applied
     */
    constructor(type: AlertType, target: Target, isEnabled: Boolean? = false, descriptionCode: String? = null, descriptionText: String? = null):
            this(type, target, if(isEnabled == true) Severity.LOW else Severity.OFF, descriptionCode, descriptionText)

    fun getType() = type

    fun setType(type: AlertType) {
        this.type = type
    }

    fun getTarget() = target

    fun setTarget(target: Target?) {
        this.target = target
    }

    fun getSeverity() = severity

    fun setSeverity(severity: Severity) {
        this.severity = severity
    }

    open fun isEnabled() = severity != Severity.OFF

    open fun setEnabled(value: Boolean) {
        // Enabling always sets LOW, so setEnabled(true) on a HIGH alert lowers it to LOW.
        this.severity = if(value) Severity.LOW else Severity.OFF
    }

    fun getDescriptionCode() = descriptionCode

    fun getDescriptionText() = descriptionText

    override fun compareTo(other: Alert): Int {
        // Types and severities then compare by declaration order, so for the same target and type
        // LOW sorts before HIGH.
        compareValues(this.target, other.target).let { if (it != 0) return it }
        if (!type.equals(other.type)) return type.compareTo(other.type)
        if (!severity.equals(other.severity)) return severity.compareTo(other.severity)

        // Alert descriptions are left out of the comparison.
        return 0
    }

    private fun compareId(id: String?, otherId: String?): Int {
        return if (id != null) compareValues(id, otherId) else 0
    }

    /**
     * disable the alert
     */
    open fun disable() {
        // Subclass overrides call this first and then clear their own settings.
        severity = Severity.OFF
    }

    companion object {
        /**
         * Converts milliseconds since midnight to an hour*100+minute integer and drops leftover
         * seconds, e.g. 5,430,000 ms is 90 minutes, giving 1*100+30 = 130.
         */
        protected fun timeMillisToHhmm(timeMillis: Int): Int {
            val minsSinceMidnight = timeMillis / 1000 / 60
            return minsSinceMidnight / 60 * 100 + minsSinceMidnight % 60
        }
    }

    /**
     * Alert for Acceleration
     */
    class Acceleration constructor(target: Target, severity: Severity? = Severity.OFF, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.ACCELERATION, target, severity, descriptionCode, descriptionText) {
        /**
         * Gives a two-argument form with no default values; Kotlin calls that pass exactly a
         * target and a severity resolve to it.
         */
        constructor(target: Target, severity: Severity?) : this(target, severity, null, null)

        override fun toString(): String {
            return "Acceleration alerts for ${getTarget()}: ${getSeverity()}"
        }
    }

    /**
     * Alert for Braking
     */
    class Braking constructor(target: Target, severity: Severity? = Severity.OFF, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.BRAKING, target, severity, descriptionCode, descriptionText) {
        constructor(target: Target, severity: Severity?) : this(target, severity, null, null)

        override fun toString(): String {
            return "Braking alerts for ${getTarget()}: ${getSeverity()}"
        }
    }

    /**
     * Alert for Cornering
     */
    class Cornering constructor(target: Target, severity: Severity? = Severity.OFF, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.CORNERING, target, severity, descriptionCode, descriptionText) {
        constructor(target: Target, severity: Severity?) : this(target, severity, null, null)

        override fun toString(): String {
            return "Cornering alerts for ${getTarget()}: ${getSeverity()}"
        }
    }

    /**
     * Alert for Distracted Driving
     */
    class Distracted constructor(target: Target, val score: Int = 0, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.DISTRACTED, target, (score > 0), descriptionCode, descriptionText) {
        constructor(target: Target, score: Int) : this(target, score, null, null)

        override fun toString(): String {
            // Shows only the enabled state, which the constructor derives from score: a score
            // above zero gives LOW and zero or less gives OFF, so a score of 3 shows true.
            return "Distracted driving alerts for ${getTarget()}: ${isEnabled()}"
        }
    }

    /**
     * Alert for Speeding
     */
    class Speeding constructor(target: Target, speedThreshold: Int = 0, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.SPEEDING, target, (speedThreshold > 0), descriptionCode, descriptionText) {
        /**
         * The constructor enables the alert at LOW only when this threshold is above zero, so a
         * threshold of 0 or below leaves it OFF.
         */
        var speedThreshold = speedThreshold
            private set

        constructor(target: Target, speedThreshold: Int) : this(target, speedThreshold, null, null)

        override fun toString(): String {
            return "Speeding alerts for ${getTarget()}: $speedThreshold"
        }

        /**
         * Ties left by target, type and severity are broken by threshold, e.g. 70 before 80;
         * against any other alert class only the base order applies.
         */
        override fun compareTo(other: Alert): Int {
            if (other is Speeding && super.compareTo(other) == 0) {
                return speedThreshold.compareTo(other.speedThreshold)
            }
            return super.compareTo(other)
        }

        override fun disable() {
            super.disable()
            speedThreshold = 0
        }
    }

    /**
     * Alert for Late Night Driving
     */
    class LateNight constructor(target: Target, enabled: Boolean = false, startHhmm: Int = 0, endHhmm: Int = 0, descriptionCode: String? = null, descriptionText: String? = null) : Alert(AlertType.LATE_NIGHT, target, true, descriptionCode, descriptionText) {
        /**
         * Start and end are stored as given, with no range or order check.
         */
        var startHhmm = startHhmm
            private set
        var endHhmm = endHhmm
            private set

        constructor(target: Target, enabled: Boolean, startHhmm: Int, endHhmm: Int) : this(target, enabled, startHhmm, endHhmm, null, null)

        override fun toString(): String {
            return "Late night alerts for ${getTarget()} from $startHhmm to $endHhmm"
        }

        override fun compareTo(other: Alert): Int {
            if (other is LateNight && super.compareTo(other) == 0) {
                // Start time breaks ties first and end time only when the starts match, e.g.
                // (2200, 600) sorts before (2300, 500).
                return if (startHhmm.compareTo(other.startHhmm) != 0) startHhmm.compareTo(other.startHhmm) else endHhmm.compareTo(other.endHhmm)
            }
            return super.compareTo(other)
        }

        override fun disable() {
            super.disable()
            startHhmm = 0
            endHhmm = 0
        }

        init {
            // The superclass constructor always starts LateNight at LOW because it is passed true;
            // this block runs afterwards and applies the real flag, so false ends as OFF.
            setEnabled(enabled)
        }
    }

    /**
     * Alert for Geofence
     */
    class Geofence constructor(target: Target, val enable: Boolean = false, descriptionCode: String? = null, descriptionText: String? = null) :
            Alert(AlertType.GEOFENCE, target, null as Severity?, descriptionCode, descriptionText) {

        /**
         * Enablement lives here rather than in severity, which the constructor leaves at OFF. The
         * base compareTo ignores this flag, so two geofence alerts that differ only in it compare
         * as 0. The enable property keeps the constructor value and is not updated by setEnabled.
         */
        private var isEnabled = enable

        constructor(target: Target, enable: Boolean) : this(target, enable, null, null)

        override fun isEnabled() = isEnabled

        override fun setEnabled(isEnabled: Boolean) {
            this.isEnabled = isEnabled
        }

        override fun disable() {
            super.disable()
            // super.disable() only resets severity, which isEnabled here does not read, so the
            // flag is cleared separately.
            isEnabled = false
        }

        override fun toString(): String {
            return "Geofence alerts for ${getTarget()} is enabled = $isEnabled)"
        }
    }
}
