/*
 * Holds one trip event parsed from a JSONObject. The object is flattened once with toMap, and each
 * property is read from the key in its SerializerProperty annotation, mostly through the matching
 * Transformer. A missing or wrongly typed result is replaced rather than rejected: numbers fall
 * back to NaN or 0, and objects to null. The nested types give an event kind that is either a
 * fixed core value or a free-form key, and a five-level severity.
 */
package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.EventSeverityTransformer
import com.melriro.mobile.android.portal.serializer.GeometryTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.serializer.SpeedTransformer
import com.melriro.mobile.android.portal.serializer.TransportModeTransformer

import java.io.Serializable
import java.util.Date

import org.json.JSONObject

class Event(jsonObject: JSONObject) : Serializable {
    interface EventType : Serializable

    enum class CoreEventType : EventType {
        ACCELERATION,
        BRAKING,
        CORNERING,
        SPEEDING,
        POSTED_SPEED_LIMIT
    }

    /**
     * Equality and hashing use the key alone, so two instances with the same key count as one set
     * element or map key. toString gives, for example, "OTHER.idling".
     */
    class OtherEventType(val key: String) : EventType {
        override fun equals(other: Any?): Boolean {
            return other is OtherEventType && other.key == key
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun toString(): String {
            return "OTHER.$key"
        }
    }

    enum class Severity {
        VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH
    }

    @SerializerProperty("latitude")
    val latitude: Double

    @SerializerProperty("longitude")
    val longitude: Double

    @SerializerProperty("timeStamp", transformer = DateTransformer::class)
    val date: Date?

    @SerializerProperty("kmPerHour", transformer = SpeedTransformer::class)
    val speed: Double

    @SerializerProperty("averageKmPerHour", transformer = SpeedTransformer::class)
    val averageSpeed: Double

    @SerializerProperty("geometry", transformer = GeometryTransformer::class)
    val geometry: List<Point>?

    @SerializerProperty("secondsOfDriving")
    val duration: Int

    @SerializerProperty("kmSpeedLimit", transformer = SpeedTransformer::class)
    val speedLimit: Double

    @SerializerProperty("transportMode", transformer = TransportModeTransformer::class)
    val transportMode: TransportMode?

    @SerializerProperty("level", transformer = EventSeverityTransformer::class)
    val severity: Severity?

    init {
        val map = jsonObject.toMap()
        // A missing or non-number value becomes NaN, which keeps it distinct from a real 0.0.
        // Duration instead defaults to 0.
        this.latitude = (map["latitude"] as? Number)?.toDouble() ?: Double.NaN
        this.longitude = (map["longitude"] as? Number)?.toDouble() ?: Double.NaN
        this.date = DateTransformer().transformFromJSON(map["timeStamp"]) as? Date
        // Speed fields fall back to NaN like the coordinates, and NaN never equals itself, so test
        // them with isNaN.
        this.speed = SpeedTransformer().transformFromJSON(map["kmPerHour"]) as? Double ?: Double.NaN
        this.averageSpeed = SpeedTransformer().transformFromJSON(map["averageKmPerHour"]) as? Double ?: Double.NaN
        // The cast checks only that the result is a List, because generic element types are
        // erased, so its elements are not checked.
        this.geometry = GeometryTransformer().transformFromJSON(map["geometry"]) as? List<Point>
        // Only an Int passes this cast, so a Long or Double secondsOfDriving also becomes 0.
        this.duration = map["secondsOfDriving"] as? Int ?: 0
        this.speedLimit = SpeedTransformer().transformFromJSON(map["kmSpeedLimit"]) as? Double ?: Double.NaN
        this.transportMode = TransportModeTransformer().transformFromJSON(map["transportMode"]) as? TransportMode
        this.severity = EventSeverityTransformer().transformFromJSON(map["level"]) as? Severity
    }
}
