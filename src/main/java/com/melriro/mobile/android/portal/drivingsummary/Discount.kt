/*
 * Builds a discount record from a key-value map, filling each property from the key named in its
 * SerializerProperty annotation. The init block reads the same keys by hand, so a renamed key must
 * change in both places. A missing or mistyped entry leaves its property null rather than
 * throwing. All setters are private except dateAssessmentStarted, which code in the same module
 * can reassign.
 */
package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.DistanceTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.io.Serializable
import java.util.Date

class Discount(map: Map<String, Any>) : Serializable {

    @field:SerializerProperty("assessmentPeriodStartUtc", transformer = DateTransformer::class)
    var dateAssessmentStarted: Date? = null
        internal set

    @field:SerializerProperty("currentDiscount")
    var currentDiscount: Double? = null
        private set

    @field:SerializerProperty("projectedDiscount")
    var projectedDiscount: Double? = null
        private set

    @field:SerializerProperty("userId")
    var userId: Long? = null
        private set

    @field:SerializerProperty("id")
    var id: Long? = null
        private set

    @field:SerializerProperty("kmOfDriving", transformer = DistanceTransformer::class)
    var distanceDriven: Double? = null
        private set

    @field:SerializerProperty("numberOfTrips")
    var numberOfTrips: Int? = null
        private set

    @field:SerializerProperty("maximumDiscountAvailable")
    var maximumAvailableDiscount: Double? = null
        private set

    @field:SerializerProperty("overallScore")
    var overallScore: Double? = null
        private set

    init {
        // Only the date and the distance go through their transformers before the cast. The other
        // values are taken from the map as they are.
        this.dateAssessmentStarted = DateTransformer().transformFromJSON(map["assessmentPeriodStartUtc"]) as? Date
        // Any numeric type is accepted, so an Int 5 becomes 5.0; a String such as "5" is not a
        // Number and gives null.
        this.currentDiscount = (map["currentDiscount"] as? Number)?.toDouble()
        this.projectedDiscount = (map["projectedDiscount"] as? Number)?.toDouble()
        // toLong truncates, so a Double 3.9 becomes 3.
        this.userId = (map["userId"] as? Number)?.toLong()
        this.id = (map["id"] as? Number)?.toLong()
        this.distanceDriven = DistanceTransformer().transformFromJSON(map["kmOfDriving"]) as? Double
        // Only a boxed Int passes this cast; a Long or a Double such as 4.0 leaves the count null.
        this.numberOfTrips = map["numberOfTrips"] as? Int
        this.maximumAvailableDiscount = (map["maximumDiscountAvailable"] as? Number)?.toDouble()
        this.overallScore = (map["overallScore"] as? Number)?.toDouble()
    }

}
