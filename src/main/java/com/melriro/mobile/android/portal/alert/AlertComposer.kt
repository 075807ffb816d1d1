/*
 * Builds the query string for saving one alert setting: the target parameters from
 * AlertRequestComposer, then "&" and one parameter chosen by the alert's subclass. Speeding and
 * Distracted send their own numbers, LateNight and Geofence send enabled flags (LateNight also
 * adds its times), and the others send the severity level.
 */
package com.melriro.mobile.android.portal.alert

/**
 * Constructor for updating Alert setting
 * @param alert the object and information to be saved
 */
class AlertComposer constructor(val alert: Alert) : AlertRequestComposer(alert.getTarget()) {

    /**
     * A plain Alert that matches no subclass yields "". For example, Speeding at 80 for vehicle v1
     * gives targetId=v1&targetType=vehicle&thresholdAlertSpeeding=80.
     */
    override val query: String get() {
        var query: String = "${super.query}&"
        alert?.let {
            when(it) {
                is Alert.Speeding -> query += "thresholdAlertSpeeding=${(alert as Alert.Speeding).speedThreshold}"
                is Alert.Acceleration -> query += "eventAlertAcceleration=${alert.getSeverity().level}"
                is Alert.Braking -> query += "eventAlertBraking=${alert.getSeverity().level}"
                is Alert.Cornering -> query += "scoringAlertCornering=${alert.getSeverity().level}"
                is Alert.Distracted -> query += "scoringAlertDistractedDriving=${(alert as Alert.Distracted).score}"
                is Alert.LateNight -> query += "enableLateNightDrivingAlert=${alert.isEnabled()}" +
                        "&lateNightDrivingAlertStart=${(alert as Alert.LateNight).startHhmm}" +
                        "&lateNightDrivingAlertEnd=${(alert as Alert.LateNight).endHhmm}"
                is Alert.Geofence -> query += "enableGeofenceAlert=${alert.isEnabled()}"
                else -> return ""
            }
        }

        return query
    }
}
