/*
 * Builds a serializable score aggregate from a parsed key-value map, or from JSON text that is
 * first turned into a map. The top level reads the highest and average scores and a list of
 * per-day entries. Each entry reads its own numbers and eight component scores from a nested
 * componentScores map. Numeric fields accept any Number and fall back to NaN or zero, so a missing
 * or mistyped number gives a default rather than an error. The SerializerProperty annotations pair
 * each property with its key.
 */
package com.melriro.mobile.android.portal.scoring

import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import org.json.JSONObject
import java.io.Serializable

/**
 * A missing value or a non-number falls back to NaN for doubles. Any Number counts, so an
 * integer-typed number gives its value as a double.
 */
class ScoringAggregate(value: Map<String, Any?>) : Serializable {
    @SerializerProperty(value = "highestScore", required = true)
    var highestScore = (value["highestScore"] as? Number)?.toDouble() ?: Double.NaN
        private set

    @SerializerProperty(value = "averageScore", required = true)
    var averageScore = (value["averageScore"] as? Number)?.toDouble() ?: Double.NaN
        private set

    @SerializerProperty(value = "dailyScores")
    val dailyScores: MutableList<DailyScore> = ArrayList()

    /**
     * Parses the text with JSONObject, which throws JSONException on malformed input, and converts
     * it to a map before the primary constructor reads it.
     */
    constructor(string: String) : this(JSONObject(string).toMap())

    /**
     * Runs after highestScore and averageScore are set. A missing or null
     * tripScoringDailyAggregate leaves dailyScores empty, and each list element becomes one
     * DailyScore in list order. A value that is present but not a List fails the cast with
     * ClassCastException.
     */
    init {
        (value["tripScoringDailyAggregate"] as List<Map<String, Any?>>?)?.forEach {
            dailyScores.add(DailyScore(it))
        }
    }

    class DailyScore(value: Map<String, Any?>) : Serializable {
        @SerializerProperty(value = "score", required = true)
        var score = (value["score"] as? Number)?.toDouble() ?: Double.NaN
            private set

        @SerializerProperty(value = "averageScore", required = true)
        var averageScore = (value["averageScore"] as? Number)?.toDouble() ?: Double.NaN
            private set

        /**
         * Fractions are truncated, so 95.7 becomes 95 seconds, and a missing value gives 0.
         */
        @SerializerProperty(value = "secondsOfDriving", required = true)
        var secondsOfDriving = (value["secondsOfDriving"] as? Number)?.toLong() ?: 0
            private set

        @SerializerProperty(value = "date", required = true)
        var date = value["date"] as? Long ?: 0
            private set

        constructor(string: String) : this(JSONObject(string).toMap())

        /**
         * The numeric type code is truncated to Int, so 2.9 gives 2.
         */
        @SerializerProperty(value = "scoreType", required = true)
        var type = (value["scoreType"] as? Number)?.toInt() ?: 0
            private set

        @SerializerProperty(value = "duration", required = true)
        var duration = (value["duration"] as? Number)?.toLong() ?: 0L
            private set

        @SerializerProperty(value = "acceleration", required = true)
        var acceleration = ScoreComponent()
            private set

        @SerializerProperty(value = "braking", required = true)
        var braking = ScoreComponent()
            private set

        @SerializerProperty(value = "cornering", required = true)
        var cornering = ScoreComponent()
            private set

        @SerializerProperty(value = "speed", required = true)
        var speed = ScoreComponent()
            private set

        @SerializerProperty(value = "overSpeed", required = true)
        var overSpeed = ScoreComponent()
            private set

        @SerializerProperty(value = "distracted", required = true)
        var distracted = ScoreComponent()
            private set

        @SerializerProperty(value = "mileage", required = true)
        var mileage = ScoreComponent()
            private set

        @SerializerProperty(value = "payd", required = true)
        var payd = ScoreComponent()
            private set

        /**
         * Declared after every component property, so its assignments replace the defaults; if it
         * were moved above them, the later initializers would reset each component to NaN. When
         * componentScores is absent or not a map, all eight components keep their NaN defaults. A
         * single missing key gives NaN for that component only.
         */
        init {
            subMap(value["componentScores"])?.let {
                acceleration = ScoreComponent(subMap(it["harsh.acceleration"]))
                braking = ScoreComponent(subMap(it["harsh.braking"]))
                cornering = ScoreComponent(subMap(it["harsh.cornering"]))
                speed = ScoreComponent(subMap(it["speeding"]))
                overSpeed = ScoreComponent(subMap(it["over.speeding"]))
                distracted = ScoreComponent(subMap(it["distracted.driving"]))
                mileage = ScoreComponent(subMap(it["mileage"]))
                payd = ScoreComponent(subMap(it["payd"]))
            }
        }
    }

    /**
     * Holds one component's score pair. Both values stay NaN when given null, and a non-number
     * gives NaN too, so {"score": 82} gives 82.0 while {"score": "82"} gives NaN.
     */
    class ScoreComponent {
        public var score = Double.NaN
            private set
        public var averageScore = Double.NaN
            private set

        public constructor(value: Map<String, Any?>?) {
            value?.let {
                score = (value["score"] as? Number)?.toDouble() ?: Double.NaN
                averageScore = (value["averageScore"] as? Number)?.toDouble() ?: Double.NaN
            }
        }

        public constructor() : this(mapOf())
    }

    companion object {
        /**
         * Accepts a map as it is, with its keys assumed to be strings, or converts a JSONObject to
         * a map. Anything else, including null, gives null, which ScoreComponent turns into NaN
         * values.
         */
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
