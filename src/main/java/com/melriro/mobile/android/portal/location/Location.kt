/*
 * Builds a location from a decoded map. Latitude and longitude come from the numeric "lat" and
 * "lng" entries, and fall back to NaN rather than null when an entry is missing or not a number.
 */
package com.melriro.mobile.android.portal.location

import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty

import java.util.Date

/**
 * Location
 */
class Location internal constructor(
    map: Map<String, Any?>
) {
    /**
     * Latitude
     */
    @SerializerProperty("lat")
    val latitude = (map["lat"] as? Number)?.toDouble() ?: Double.NaN

    /**
     * Longitude
     */
    @SerializerProperty("lng")
    val longitude = (map["lng"] as? Number)?.toDouble() ?: Double.NaN

    /**
     * Date of the location
     */
    @SerializerProperty(
        value = "utcDateTime",
        transformer = DateTransformer::class
    )
    /**
     * The safe cast leaves date null whenever DateTransformer returns anything other than a Date.
     */
    val date = DateTransformer().transformFromJSON(map["utcDateTime"]) as? Date
}
