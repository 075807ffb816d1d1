/*
 * Turns a discount response map into six nullable Double fields, each read in init through
 * parseDouble, so a missing, JSON-null or non-Double value leaves that field null instead of
 * failing construction.
 */
package com.melriro.mobile.android.portal.discount

import com.norsatia.android.log.Log
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.io.Serializable
import org.json.JSONObject

class Discount(map: Map<String, Any?>) :
    Serializable {

    companion object {
        private val LOG_TAG = Discount::class.java.simpleName
    }

    @SerializerProperty("currentDiscount")
    val currentDiscount: Double?

    @SerializerProperty("projectedDiscount")
    val projectedDiscount: Double?

    @SerializerProperty("discountRangeMin")
    val discountRangeMin: Double?

    @SerializerProperty("discountRangeMax")
    val discountRangeMax: Double?

    @SerializerProperty("projectedDiscountMinimum")
    val projectedDiscountMinimum: Double?

    @SerializerProperty("projectedDiscountMaximum")
    val projectedDiscountMaximum: Double?

    init {
        currentDiscount = parseDouble(map["currentDiscount"])
        projectedDiscount = parseDouble(map["projectedDiscount"])
        discountRangeMin = parseDouble(map["discountRangeMin"])
        discountRangeMax = parseDouble(map["discountRangeMax"])
        projectedDiscountMinimum = parseDouble(map["projectedDiscountMinimum"])
        projectedDiscountMaximum = parseDouble(map["projectedDiscountMaximum"])
    }

    /**
     * Gives null for a Kotlin null or JSONObject.NULL. A value of any other type fails the cast
     * (for example an Int 5), is logged with the value, and also gives null.
     */
    private fun parseDouble(value: Any?): Double? {
        try {
            value?.let {
                if (value != JSONObject.NULL) {
                    // This return sits inside the let lambda but returns from parseDouble itself,
                    // so the fallback null at the end is reached only when nothing was returned
                    // here.
                    return value as Double
                }
            }
        } catch (exception: Exception) {
            Log.e(LOG_TAG, "Parse value: $value", exception)
        }

        return null
    }

    /**
     * Null fields print as "null", so a missing range reads as "Range null to null".
     */
    override fun toString(): String {
        return "Discount: Current $currentDiscount, Projected $projectedDiscount, Range " +
                "$discountRangeMin to $discountRangeMax, Projected $projectedDiscountMinimum to " +
                "$projectedDiscountMaximum"
    }
}
