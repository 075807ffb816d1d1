/*
 * Combines one discount and a list of summaries from a single map. The discount cast is unchecked,
 * so a missing or non-map entry throws during construction, while the summaries fall back to null.
 */
package com.melriro.mobile.android.portal.drivingsummary

import com.melriro.mobile.android.portal.serializer.DrivingSummariesTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty

class DrivingSummaryAggregate internal constructor(map: Map<String, Any?>) {

    @field:SerializerProperty("discount")
    val discount: Discount = Discount(map["discount"] as Map<String, Any>)

    @field:SerializerProperty("summaries", transformer = DrivingSummariesTransformer::class)
    val summaries: List<DrivingSummaryV3>? = DrivingSummariesTransformer().transformFromJSON(map["summaries"]) as? List<DrivingSummaryV3>

}
