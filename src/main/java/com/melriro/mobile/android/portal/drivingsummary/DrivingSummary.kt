/*
 * Parses one driving summary from a key-value map, using the keys named in the SerializerProperty
 * annotations. Distance and trip count are never null: an absent or mistyped value becomes NaN or
 * 0, so callers test distance with isNaN. A nested detection entry is handed to DriverDetection
 * only when it is a map.
 */
package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.DistanceTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.util.Date

class DrivingSummary(map: Map<String, Any?>) {

    @field:SerializerProperty("assessmentPeriodStartUtc", transformer = DateTransformer::class)
    var dateAssessmentStarted: Date? = null
        internal set

    @field:SerializerProperty("kmOfDriving", transformer = DistanceTransformer::class)
    var distanceDriven: Double = java.lang.Double.NaN
        private set

    @field:SerializerProperty("numberOfTrips")
    var numberOfTrips: Int = 0
        private set

    @field:SerializerProperty("currentDiscount")
    var currentDiscount: Double? = null
        private set

    @field:SerializerProperty("projectedDiscount")
    var projectedDiscount: Double? = null
        private set

    @field:SerializerProperty("overallScore")
    var overallScore: Double? = null
        private set

    @field:SerializerProperty("driverPassengerDetectionStatus")
    var driverDetection: DriverDetection? = null
        private set

    init {
        this.dateAssessmentStarted = DateTransformer().transformFromJSON(map["assessmentPeriodStartUtc"]) as? Date
        // NaN keeps a missing distance apart from a real distance of 0.0 km.
        this.distanceDriven = DistanceTransformer().transformFromJSON(map["kmOfDriving"]) as? Double ?: Double.NaN
        // A Long or Double count falls back to 0, the same as a missing one.
        this.numberOfTrips = (map["numberOfTrips"] as? Int ?: 0)
        this.currentDiscount = (map["currentDiscount"] as? Number)?.toDouble()
        this.projectedDiscount = (map["projectedDiscount"] as? Number)?.toDouble()
        this.overallScore = (map["overallScore"] as? Number)?.toDouble()

        // Type erasure means only the Map type is checked; the key and value types are not
        // checked.
        val d = map["driverPassengerDetectionStatus"] as? Map<String, Any?>
        this.driverDetection = d?.let { DriverDetection(d) }
    }

}
