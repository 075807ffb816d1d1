/*
 * Parses discount metadata into ordered score-to-discount mappings plus a minimum distance in
 * metres. Each entry of discountsForScores takes its upper bound from the next entry's
 * minimumScoreRequired, and the last entry is capped at 100.
 */
package com.melriro.mobile.android.portal.discountmetadata

import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.io.Serializable

class DiscountMetadata(map: Map<String, Any?>) :
    Serializable {

    @SerializerProperty("discountsForScores")
    val discountMappings: MutableList<DiscountMapping> = mutableListOf()

    @SerializerProperty("minimumKmRequired")
    var minimumDistance: Double
        private set

    init {
        (map["discountsForScores"] as? ArrayList<*>)?.let { array ->

            array.forEachIndexed { index, dictionary ->
                dictionary as HashMap<String, Any?>

                if (index + 1 < array.size) {
                    val next = array[index + 1] as HashMap<String, Any?>
                    // For entries starting at 0, 40 and 70, this gives the ranges 0–40, 40–70 and
                    // 70–100. A next entry without minimumScoreRequired gives 0.0. The server's
                    // entry map is changed in place.
                    dictionary["scoreUpperRange"] = next["minimumScoreRequired"] as Double? ?: 0.0

                } else {
                    dictionary["scoreUpperRange"] = 100.0
                }

                discountMappings.add(DiscountMapping(dictionary))
            }
        }

        minimumDistance = 0.0

        // For example, minimumKmRequired 1.5 becomes 1500.0. When the key is absent, the distance
        // stays 0.0.
        map["minimumKmRequired"]?.let {
            // Convert from kilometres to meters.
            minimumDistance = it as Double * 1000.0
        }
    }

    override fun toString(): String {
        return "DiscountMetadata: minimumDistance $minimumDistance" + "m"
    }
}
