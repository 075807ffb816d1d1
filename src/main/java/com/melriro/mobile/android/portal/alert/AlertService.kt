/*
 * Submits driver alert settings to the server and fetches them back, using the post and
 * getResource helpers inherited from SerializableService. The secondary constructor pulls its
 * collaborators from the portal container chain. Both request methods wrap the caller's callback
 * so that failures are logged before the result is forwarded. Fetched response maps are turned
 * into typed Alert objects by the nested serializer, which reads a fixed set of keys under a
 * "settings" map.
 */
package com.melriro.mobile.android.portal.alert

import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

class AlertService(
    identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager
): SerializableService(identity, portalDetailsResolver, requestManager) {
    companion object {
        internal val LOG_TAG = AlertService::class.java.simpleName

        // Looks the dependency up in the portal container, walking up through its parents.
        private fun <T> resolve(type: Class<T>): T {
            // Types without a canonical name, such as anonymous or local classes, fall back to
            // their toString form as the lookup key.
            val key = type.canonicalName ?: type.toString()
            val portal = Container.portal
            var container: Container? = portal
            while (container != null) {
                // Every factory receives the root portal, not the container it was found in. A
                // value of the wrong type does not stop the search; the loop moves on to the
                // parent.
                val value = container.injections[key]?.invoke(portal, emptyList<Any>())
                if (type.isInstance(value))
                    return type.cast(value)
                container = container.parent
            }
            // Reached only when no container in the chain produced an instance of the requested
            // type.
            throw InjectionException.UNDEFINED
        }
    }

    /**
     * Dependencies are resolved at construction time, so a missing registration throws
     * InjectionException here rather than on the first request.
     */
    constructor(identity: Identity) :
        this(identity, resolve(PortalDetailsResolver::class.java), resolve(RequestManager::class.java))

    /**
     * Register driver alert.
     *
     * @param alert driver alert to submit to server
     * @param callback callback that will be executed upon completion
     * @return request object that holds details about ongoing request
     */
    fun registerAlert(alert: Alert, callback: ResultCallback<Alert>): Request {
        Log.d(LOG_TAG, "Update alert: $alert")
        return post(AlertComposer(alert), { Alert(it) }, object: ResultCallback<Alert> {
            override fun execute(result: Result<Alert>?) {
                result?.throwable?.let { Log.e(LOG_TAG, "Update alert", it) }
                // On success the caller receives the alert it submitted, not the object built from
                // the server response. A null result also has no throwable, so it is reported as
                // success too. A failed result is passed through unchanged.
                callback.execute(if (result?.throwable == null) Result.Success(alert) else result)
            }

        })
    }

    /**
     * Fetches alerts for specified driver.
     *
     * @param target target for which the alerts a re fetched
     * @param callback callback that will be executed upon completion
     * @return request object that holds details about ongoing request
     */
    fun fetchAlerts(target: Alert.Target, callback: ResultCallback<List<Alert>>): Request {
        Log.d(LOG_TAG, "Fetch alerts for $target")
        // The serializer is bound to the target, so every parsed alert carries that same target.
        val serizalizer = AlertSerizalizer(target)
        return getResource(AlertRequestComposer(target), { serizalizer.parse(it) }, object: ResultCallback<List<Alert>> {
            override fun execute(result: Result<List<Alert>>?) {
                result?.throwable?.let { Log.e(LOG_TAG, "Fetch alerts", it) }
                result?.value?.let { Log.d(LOG_TAG, "Returning ${it.size} alert(s)") }
                callback.execute(result)
            }

        })
    }

    class AlertSerizalizer(val driverType: Alert.Target) {
        /**
         * Checks seven keys in a fixed order and adds one alert for each submap that is present.
         * Absent keys are skipped, so the list can be empty.
         */
        fun parse(map: Map<String, Any?>): List<Alert> {
            val ret = mutableListOf<Alert>()
            getSubmap(map,"eventAlertAcceleration")?.let {
                ret.add(Alert.Acceleration(driverType, Alert.Severity.fromInt(toInt(it["value"])),
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map,"eventAlertBraking")?.let {
                ret.add(Alert.Braking(driverType, Alert.Severity.fromInt(toInt(it["value"])),
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map, "scoringAlertCornering")?.let {
                ret.add(Alert.Cornering(driverType, Alert.Severity.fromInt(toInt(it["value"])),
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map, "scoringAlertDistractedDriving")?.let {
                ret.add(Alert.Distracted(driverType, toInt(it["value"]),
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map,"thresholdAlertSpeeding")?.let {
                ret.add(Alert.Speeding(driverType, toInt(it["value"]),
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map,"enableLateNightDrivingAlert")?.let {
                // The start and end values come from separate sibling submaps and default to 0
                // when absent. For example, if the enable key is present but there is no start
                // key, the start is 0.
                val start = getSubmap(map, "lateNightDrivingAlertStart")?.let { toInt(it["value"]) } ?: 0
                val end = getSubmap(map, "lateNightDrivingAlertEnd")?.let { toInt(it["value"]) } ?: 0
                // Any value that is not a Boolean counts as disabled.
                ret.add(Alert.LateNight(driverType, it["value"] as? Boolean ?: false, start, end,
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            getSubmap(map,"enableGeofenceAlert")?.let {
                ret.add(Alert.Geofence(driverType, it["value"] as? Boolean ?: false,
                    it["descriptionMessageCode"] as? String, it["resolvedDescriptionText"] as? String))
            }
            return ret
        }

        /**
         * Returns null when "settings" is missing or is not a map, which skips every alert. A
         * present value that is not a map throws ClassCastException.
         */
        private fun getSubmap(map: Map<String, Any?>, key: String) =
            (map["settings"] as? Map<String, Any>)?.let { it[key] as Map<String, Any>? }

        /**
         * An Int is returned unchanged and a Double is truncated toward zero (3.9 gives 3, -2.7
         * gives -2). Null, Long, String or any other value gives 0.
         */
        private fun toInt(any: Any?): Int =
            when {
                any is Int -> any
                any is Double -> any.toInt()
                else -> 0
            }
    }
}
