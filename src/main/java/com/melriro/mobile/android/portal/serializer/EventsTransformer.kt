/*
 * Parses a JSON object, keyed by violation name, into a map from event type to that key's parsed
 * events. Input that is neither a JSONObject nor a Map gives null, and converting to JSON throws.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.trip.Event
import org.json.JSONObject

class EventsTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? = when (value) {
        is JSONObject -> toEvents(value.toMap())
        is Map<*, *> -> toEvents(value as Map<String, Any>)
        else -> null
    }

    override fun transformToJSON(value: Any?): Any? {
        throw NotImplementedError()
    }

    /**
     * Each key is handled once. Five names map to core types, and any other key becomes an
     * OtherEventType carrying that name. A key whose value is not a list adds no entry, while a
     * list whose items all fail still adds an empty list.
     */
    private fun toEvents(json: Map<String, Any>) = json.keys.fold(mutableMapOf<Event.EventType, List<Event>>()) { eventMap, key ->
        json[key]?.let { value ->
            toEvents(value)?.let { events ->
                when (key) {
                    "MultiLevelSpeedViolation" -> eventMap[Event.CoreEventType.SPEEDING] = events
                    "MultiLevelAccelerationViolation" -> eventMap[Event.CoreEventType.ACCELERATION] = events
                    "MultiLevelBrakingViolation" -> eventMap[Event.CoreEventType.BRAKING] = events
                    "MultiLevelCorneringViolation" -> eventMap[Event.CoreEventType.CORNERING] = events
                    "PostedSpeedLimitViolation" -> eventMap[Event.CoreEventType.POSTED_SPEED_LIMIT] = events
                    else -> eventMap[Event.OtherEventType(key)] = events
                }
            }
        }
        eventMap
    }

    // Values that are not lists add no entry to the event map.
    private fun <T : Any> toEvents(value: T): List<Event>? = when (value) {
        is List<*> -> value.mapNotNull {
            // Null elements are skipped, so the list holds only events that were built.
            it?.let {
                try {
                    Event(JSONObject(it as Map<*, *>))
                } catch (e: Exception) {
                    null
                }
            }
        }

        else -> null
    }
}
