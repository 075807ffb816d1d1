/*
 * Builds a serializable summary of scores from a parsed map or JSON text: the highest, lowest and
 * average scores plus one nested trip average. The trip average reads a tracking type, a date and
 * a componentScores map whose eight entries are plain numbers. Nested parts start from empty-map
 * defaults. Init blocks placed after the property declarations then replace them, so the defaults
 * remain only when the input lacks the nested map.
 */
package com.melriro.mobile.android.portal.scoring

import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import org.json.JSONObject
import java.io.Serializable

class ScoringAverage(value: Map<String, Any?>) : Serializable {

    constructor(string: String) : this(JSONObject(string).toMap())

    /**
     * Runs first in construction order, before any property below is assigned, and writes the raw
     * map to standard output.
     */
    init {
        print(value)
    }

    @SerializerProperty(value = "tripScoringAverage", required = true)
    var tripScoringAverage = TripScoringAverage(mapOf())
        private set

    @SerializerProperty(value = "highestScore", required = true)
    var highestScore = (value["highestScore"] as? Number)?.toDouble() ?: Double.NaN
        private set

    @SerializerProperty(value = "lowestScore", required = true)
    var lowestScore = (value["lowestScore"] as? Number)?.toDouble() ?: Double.NaN
        private set

    @SerializerProperty(value = "averageScore", required = true)
    var averageScore = (value["averageScore"] as? Number)?.toDouble() ?: Double.NaN
        private set

    class TripScoringAverage(value: Map<String, Any?>) {
        @SerializerProperty(value = "trackingType", required = true)
        var trackingType = value["trackingType"] as? String ?: ""
            private set

        @SerializerProperty(value = "componentScores", required = true)
        var componentScore = ComponentScore(mapOf())
            private set

        @SerializerProperty(value = "date", required = true)
        var date = value["date"] as? Long ?: 0
            private set

        class ComponentScore(value: Map<String, Any?>) {
            /**
             * Keeps the given map itself, and every component below reads from it.
             */
            val map: Map<String, Any?> = value

            /**
             * Each component is a plain number here. Any number is accepted, and anything else gives
             * NaN.
             */
            @SerializerProperty(value = "speeding", required = true)
            var speeding = (map["speeding"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "mileage", required = true)
            var mileage = (map["mileage"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "harsh.braking", required = true)
            var braking = (map["harsh.braking"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "harsh.cornering", required = true)
            var cornering = (map["harsh.cornering"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "payd", required = true)
            var payd = (map["payd"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "over.speeding", required = true)
            var overSpeeding = (map["over.speeding"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "harsh.acceleration", required = true)
            var acceleration = (map["harsh.acceleration"] as? Number)?.toDouble() ?: Double.NaN
                private set

            @SerializerProperty(value = "distracted.driving", required = true)
            var distractedDriving = (map["distracted.driving"] as? Number)?.toDouble() ?: Double.NaN
                private set
        }

        /**
         * Placed after componentScore's declaration so the parsed scores replace its empty
         * default. Only a Map is accepted; any other value, or none, gives an empty map and so NaN
         * for all eight components.
         */
        init {
            componentScore = ComponentScore(value["componentScores"] as? Map<String, Any?> ?: mapOf())
        }
    }

    /**
     * Follows the same pattern for the trip average. It must come after the tripScoringAverage
     * declaration, or that declaration's default would overwrite the parsed value.
     */
    init {
        tripScoringAverage = TripScoringAverage(value["tripScoringAverage"] as? Map<String, Any?> ?: mapOf())
    }

    companion object {
        private fun subMap(value: Any?): Map<String, Any?>? {
            if (value is Map<*, *>) {
                return value as Map<String, Any?>
            }
            if (value is JSONObject) {
                return (value as JSONObject).toMap()
            }
            return null
        }
    }
}
