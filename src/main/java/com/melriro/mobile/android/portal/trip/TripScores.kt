package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.serializer.DoubleTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.serializer.SubScoresTransformer
import java.io.Serializable

class TripScores(map: Map<String, Any>) : Serializable {
    interface SubScoreType : Serializable

    /**
     * Represents the different keys associated to a TripScore object
     */
    enum class CoreSubScoreType: SubScoreType {
        ACCELERATION,
        BRAKING,
        CORNERING,
        SPEEDING,
        POSTED_SPEED_LIMIT
    }

    /**
     * Captures an other-type SubScore which will be presented if the API
     * provides a key that is not captured in the [CoreSubScoreType] enum
     */
    class OtherSubScoreType(val key: String): SubScoreType {
        /**
         * Equality and hash depend only on key, so two instances with the same key are the same
         * map entry in subScores.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is OtherSubScoreType) {
                other.key == key
            } else false
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun toString(): String {
            // For example, key "eco" prints as "OTHER.eco".
            return "OTHER.$key"
        }
    }

    /**
     * The overall portal score associated to the Trip object
     */
    @SerializerProperty(value="scores.overall")
    var overall = Double.NaN
        private set
    /**
     * The individual score for a sub-type of [overall]
     */
    @SerializerProperty(value="scores", transformer = SubScoresTransformer::class)
    var subScores: Map<SubScoreType, Double> = mapOf()
        private set

    init {
        (map["scores"] as? Map<String, Any>)?.let {
            overall = DoubleTransformer().transformFromJSON(it["overall"]) as? Double ?: Double.NaN
            // The whole nested map, including its "overall" entry, is handed to the transformer.
            subScores = SubScoresTransformer().transformFromJSON(it) as? Map<SubScoreType, Double> ?: mapOf()
        }
    }
}
