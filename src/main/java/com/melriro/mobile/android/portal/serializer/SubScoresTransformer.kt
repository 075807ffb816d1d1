/*
 * Turns a JSON object of named scores into a map keyed by sub-score type. transformFromJSON
 * accepts only a Map and passes it to toSubScoreMap; any other input yields null. Known keys map
 * to core sub-score types, other String keys become OtherSubScoreType, and the overall entry is
 * always left out.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.trip.TripScores

internal class SubScoresTransformer : Transformer {
    private val accelerationKey = "harsh.acceleration"
    private val brakingKey = "harsh.braking"
    private val corneringKey = "harsh.cornering"
    private val speedingKey = "speeding"
    private val overSpeedingKey = "over.speeding"
    private val overallKey = "overall"

    private fun toSubScoreMap(source: Map<*, *>): Map<TripScores.SubScoreType, Double> {
        val map = mutableMapOf<TripScores.SubScoreType, Double>()

        // For example, keys "harsh.braking", "fuel" and "overall" give BRAKING and
        // OtherSubScoreType("fuel"), and "overall" adds nothing. Entries whose value does not come
        // back as a Double are dropped, as are non-String keys.
        source.keys.forEach { key ->
            val value = DoubleTransformer().transformFromJSON(source[key]) as? Double ?: return@forEach
            // The overall score is not treated as a sub-score
            if (key == overallKey) return@forEach

            when (key) {
                accelerationKey -> map[TripScores.CoreSubScoreType.ACCELERATION] = value
                brakingKey -> map[TripScores.CoreSubScoreType.BRAKING] = value
                corneringKey -> map[TripScores.CoreSubScoreType.CORNERING] = value
                speedingKey -> map[TripScores.CoreSubScoreType.SPEEDING] = value
                // The "over.speeding" key maps to POSTED_SPEED_LIMIT, not to SPEEDING.
                overSpeedingKey -> map[TripScores.CoreSubScoreType.POSTED_SPEED_LIMIT] = value
                is String -> map[TripScores.OtherSubScoreType(key)] = value
            }
        }
        return map
    }

    override fun transformFromJSON(value: Any?): Any? {
        return when (value) {
            is Map<*, *> -> toSubScoreMap(value)
            else -> null
        }
    }

    override fun transformToJSON(value: Any?): Any? {
        TODO("Need to implement transforming to JSON")
    }
}
