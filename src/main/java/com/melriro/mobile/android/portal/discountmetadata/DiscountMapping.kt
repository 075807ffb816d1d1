/*
 * Holds one score band and its discount, built from a map whose scoreUpperRange key is inserted by
 * DiscountMetadata or DiscountMetadataService before construction.
 */
package com.melriro.mobile.android.portal.discountmetadata

import android.util.Range
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.io.Serializable

class DiscountMapping(map: Map<String, Any?>) :
    Serializable {

    @SerializerProperty("scoreRange")
    val scoreRange: Range<Double>

    @SerializerProperty("associatedDiscount")
    val associatedDiscount: Double

    init {
        // Each of the three keys must hold a Double, or the cast throws. android.util.Range also
        // throws when min is greater than max.
        val min = map["minimumScoreRequired"] as Double
        val max = map["scoreUpperRange"] as Double

        scoreRange = Range(min, max)
        associatedDiscount = map["projectDiscount"] as Double
    }
}
