package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.DistanceTransformer
import com.melriro.mobile.android.portal.serializer.EventsTransformer
import com.melriro.mobile.android.portal.serializer.GeometryTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.serializer.SpeedTransformer
import com.melriro.mobile.android.portal.serializer.TimezoneOffsetTransformer
import com.melriro.mobile.android.portal.serializer.TransportModeTransformer
import com.melriro.mobile.android.portal.serializer.TripPurposeTransformer
import com.melriro.mobile.android.portal.serializer.TripStatusTransformer
import com.melriro.mobile.android.portal.user.User

import java.io.Serializable
import java.util.Date

/**
 * The constructor reads each JSON key itself in init. Keep the key strings there in step with the
 * names given in the SerializerProperty annotations.
 */
class Trip(map: Map<String, Any>) : Serializable {
    /**
     * Represents the different statuses of a Trip
     */
    enum class Status {
        IN_PROGRESS,
        COMPLETE,
        UNKNOWN
    }

    /**
     * Identifies the different purposes that can be assigned to a Trip
     */
    enum class Purpose {
        UNKNOWN,
        PERSONAL,
        BUSINESS
    }

    /**
     * The unique ID identifying the trip
     */
    @SerializerProperty("tripId", required = true)
    var id = ""
        private set
    /**
     * A `Date` object aligning to the time the trip started
     */
    @SerializerProperty(value="tripStartTimestampUtc", transformer = DateTransformer::class)
    var dateStarted: Date? = null
        private set
    /**
     * A `Date` object aligning to the time the trip ended
     */
    @SerializerProperty(value="tripEndTimestampUtc", transformer = DateTransformer::class)
    var dateEnded: Date? = null
        private set
    /**
     * A `Date` object aligning to the time the trip was processed
     */
    @SerializerProperty(value="tripProcessingEndTimestampUtc", transformer = DateTransformer::class)
    var dateProcessed: Date? = null
        private set
    /**
     * The user associated to the trip
     */
    val user: User?
    /**
     * The event phases that happened during the course of the trip
     */
    @SerializerProperty(value="events", transformer = EventsTransformer::class)
    var events: Map<Event.EventType, List<Event>>? = null
        private set
    /**
     * The portal scores associated to the trip
     */
    @SerializerProperty(value="tripScores")
    var scores: TripScores? = null
        private set
    /**
     * The portal score associated to the trip
     */
    @SerializerProperty(value="tripScore")
    var score: Double = 0.0
        private set
    /**
     * The geometry of the trip
     */
    @SerializerProperty(value="geometry", transformer = GeometryTransformer::class)
    var geometry: List<Point>? = null
        private set
    /**
     * The reconstructed geometry at the start of the trip
     */
    @SerializerProperty(value="reconstructedStartGeometry", transformer = GeometryTransformer::class)
    var reconstructedStartGeometry: List<Point>? = null
        private set
    /**
     * The status of the trip (e.g. complete, in progress)
     */
    @SerializerProperty(value="tripStatus", transformer = TripStatusTransformer::class)
    var status = Status.UNKNOWN
        private set
    /**
     * Represents the total distance calculated during the course of the trip
     */
    @SerializerProperty(value="kilometers", transformer = DistanceTransformer::class)
    var distance = Double.NaN
        private set
    /**
     * This is the duration, in seconds, that the trip took to complete
     */
    @SerializerProperty(value="seconds")
    var duration = 0
        private set
    /**
     * The average speed during the trip
     */
    @SerializerProperty(value="avgKilometersPerHour", transformer = SpeedTransformer::class)
    var averageSpeed = Double.NaN
        private set
    /**
     * The maximum speed during the trip
     */
    @SerializerProperty(value="maxKilometersPerHour", transformer = SpeedTransformer::class)
    var maximumSpeed = Double.NaN
        private set
    /**
     * What the estimated transportation mode was for the trip
     */
    @SerializerProperty(value="transportMode", transformer = TransportModeTransformer::class)
    var transportMode = TransportMode.UNKNOWN
        private set
    /**
     * The categorization of the trip (e.g. business, unknown, personal)
     */
    @SerializerProperty(value="purpose", transformer = TripPurposeTransformer::class)
    var purpose = Purpose.UNKNOWN
        private set
    /**
     * The timezone offset where the trip occurred.  Note: this unit is not in minutes
     */
    @SerializerProperty("timeZoneOffsetMillis")
    var timeZoneOffset = 0L
        private set

    init {
        // "tripId" must be present and a String, otherwise the cast throws, so a Trip is never
        // built without an id.
        id = map["tripId"] as String
        // A missing value, or a transformer result that is not a Date, leaves the date null rather
        // than failing.
        dateStarted = DateTransformer().transformFromJSON(map["tripStartTimestampUtc"]) as? Date
        dateEnded =  DateTransformer().transformFromJSON(map["tripEndTimestampUtc"]) as? Date
        dateProcessed =  DateTransformer().transformFromJSON(map["tripProcessingEndTimestampUtc"]) as? Date

        // NaN marks an unknown distance or speed, so callers must test with isNaN; comparing with
        // zero or equality will not detect it.
        distance = DistanceTransformer().transformFromJSON(map["kilometers"]) as? Double ?: Double.NaN
        averageSpeed = SpeedTransformer().transformFromJSON(map["avgKilometersPerHour"]) as? Double ?: Double.NaN
        maximumSpeed = SpeedTransformer().transformFromJSON(map["maxKilometersPerHour"]) as? Double ?: Double.NaN
        // Only an Int counts here; a Long or Double under "seconds" falls back to 0, the same
        // value as a missing key.
        duration = map["seconds"] as? Int ?: 0
        // A missing or unparsable offset becomes 0, which cannot be told apart from a real zero
        // offset.
        timeZoneOffset = TimezoneOffsetTransformer().transformFromJSON(map["timeZoneOffsetMillis"]) as? Long ?: 0L
        status = TripStatusTransformer().transformFromJSON(map["tripStatus"]) as? Status ?: Status.UNKNOWN
        transportMode = TransportModeTransformer().transformFromJSON(map["transportMode"]) as? TransportMode ?: TransportMode.UNKNOWN
        purpose = TripPurposeTransformer().transformFromJSON(map["purpose"]) as? Purpose ?: Purpose.UNKNOWN
        // Null when the events are absent or the transformer returns another type; there is no
        // empty-map default.
        events = EventsTransformer().transformFromJSON(map["events"]) as? Map<Event.EventType, List<Event>>
        // Scores are built only when "tripScores" is a map; any other value leaves them null.
        scores = (map["tripScores"] as? Map<String, Any>)?.let { TripScores(it) }
        // A missing or non-number score falls back to 0.0.
        score = (map["tripScore"] as? Number)?.toDouble() ?: 0.0
        geometry = GeometryTransformer().transformFromJSON(map["geometry"]) as? List<Point>
        reconstructedStartGeometry = GeometryTransformer().transformFromJSON(map["reconstructedStartGeometry"]) as? List<Point>

        // An absent "user" gives null, but a present value that is not a map throws.
        user = map["user"]?.let { User(it as Map<String, Any>) }
    }
}
