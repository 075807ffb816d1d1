package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.serializer.DriverPassengerDetectionStatusTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty

/**
 * Describes the results of an I-Metermax driver detection data check.
 */
class DriverDetection internal constructor(map: Map<String, Any?>) {

    /** Represents the states of I-Meter Max driver detection engine.
     */
    enum class Status {
        /**
         * Order matters only if callers compare ordinals.
         */
        IN_TRAINING,
        TRAINED
    }

    /** The number of trips with driver detected.
     */
    @field:SerializerProperty("numberOfDriverTrips")
    var numberOfDriverTrips: Int? = 0
        private set

    /** The number of driver trips that must be recorded.
     */
    @field:SerializerProperty("minimumNumberOfDriverTrips")
    var minimumNumberOfDriverTrips: Int? = 0
        private set

    /** The current detection status of I-Meter Max software.
     */
    @field:SerializerProperty("status", transformer = DriverPassengerDetectionStatusTransformer::class)
    var status: Status? = null
        private set

    /**
     * Status stays null unless the transformer returns a Status.
     */
    init {
        this.status = DriverPassengerDetectionStatusTransformer().transformFromJSON(map["status"]) as? Status
        // A missing or non-Int count falls back to 0, so both counts are never null after
        // construction.
        this.numberOfDriverTrips = map["numberOfDriverTrips"] as? Int ?: 0
        this.minimumNumberOfDriverTrips = map["minimumNumberOfDriverTrips"] as? Int ?: 0
    }

}
