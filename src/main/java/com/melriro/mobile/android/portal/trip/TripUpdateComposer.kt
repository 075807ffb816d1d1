/*
 * Builds the URL path and query for updating one trip, putting only the non-null transport mode
 * and purpose into the query.
 */
package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.URLComposer
import com.melriro.mobile.android.portal.serializer.TransportModeTransformer
import com.melriro.mobile.android.portal.serializer.TripPurposeTransformer

/**
 * @suppress The generated URL string for the [TripService.updateTrip] call.
 */
internal class TripUpdateComposer(
        val tripID: String,
        val transportMode: TransportMode?,
        val purpose: Trip.Purpose?
) : URLComposer {

    /**
     * The userID argument is not used; the path depends only on the trip id.
     */
    override fun createPath(userID: String) =
            "trips/$tripID"

    override val query: String? get() {
        val transportModeText = TransportModeTransformer().transformToJSON(transportMode)
        val purposeText = TripPurposeTransformer().transformToJSON(purpose)

        // Both set yields two parameters joined by an ampersand; neither set yields a null query.
        return when {
            transportMode != null &&
            purpose != null -> "transportMode=$transportModeText&purpose=$purposeText"
            transportMode != null -> "transportMode=$transportModeText"
            purpose != null -> "purpose=$purposeText"
            else -> null
        }
    }

}
