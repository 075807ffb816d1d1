/*
 * Builds a read-only driving summary from a key/value map of parsed JSON. The init block reads
 * each key with a safe cast, so a missing or mistyped value never throws; it leaves the field
 * null, zero or NaN instead. Each field also carries a SerializerProperty naming its JSON key, and
 * the distance field names the same transformer class that is used when reading it.
 */
package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.DistanceTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import java.util.Date

class DrivingSummaryV3(map: Map<String, Any>) {
    @field:SerializerProperty("litresOfFuel")
    var litresOfFuel: Double? = 0.0
        private set

    @field:SerializerProperty("startDate")
    var startDate: Date? = null
        private set

    @field:SerializerProperty("endDate")
    var endDate: Date? = null
        private set

    @field:SerializerProperty("secondsOfDriving")
    var secondsOfDriving: Long? = null
        private set

    @field:SerializerProperty("secondsOfIdling")
    var secondsOfIdling: Long? = null
        private set

    @field:SerializerProperty("kmOfDriving", transformer = DistanceTransformer::class)
    var distanceDriven = Double.NaN
        private set

    @field:SerializerProperty("numberOfTrips")
    var numberOfTrips: Int = 0
        private set

    @field:SerializerProperty("secondsInMotion")
    var secondsInMotion: Long? = null
        private set

    @field:SerializerProperty("avgKmPerHour")
    var averageKilometerPerHour: Double? = null
        private set

    init {
        // default values;
        litresOfFuel = 0.0

        // parse JSON
        startDate = DateTransformer().transformFromJSON(map["startDate"]) as? Date
        endDate = DateTransformer().transformFromJSON(map["endDate"]) as? Date
        // Any JSON number is taken as a Long; a missing or non-numeric value leaves the field null.
        secondsOfDriving = (map["secondsOfDriving"] as? Number)?.toLong()
        secondsOfIdling = (map["secondsOfIdling"] as? Number)?.toLong()
        distanceDriven = DistanceTransformer().transformFromJSON(map["kmOfDriving"]) as? Double ?: Double.NaN
        // This overwrites the 0.0 default, so the field ends null when the key is absent or not a
        // number.
        litresOfFuel = (map["litresOfFuel"] as? Number)?.toDouble()
        // Only a boxed Int passes this cast, so a Long or Double stored under the key falls back
        // to 0, just as a missing key does.
        numberOfTrips = map["numberOfTrips"] as? Int ?: 0
        secondsInMotion = (map["secondsInMotion"] as? Number)?.toLong()
        averageKilometerPerHour = (map["avgKmPerHour"] as? Number)?.toDouble()
    }
}
