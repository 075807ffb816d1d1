/*
 * Holds one subscription record built from a decoded JSON map, with each property read from the
 * key named in its SerializerProperty annotation.
 */
package com.melriro.mobile.android.portal.subscription

import com.melriro.mobile.android.portal.serializer.SerializerProperty

import java.io.Serializable

class Subscription(map: Map<String, Any?>) : Serializable {
    /**
     * The id must be an Int, so a Long or missing value makes construction throw.
     */
    @SerializerProperty("telematicSubscriptionEnrollmentId")
    val id: Int = map["telematicSubscriptionEnrollmentId"] as Int

    @SerializerProperty("telematicSubscriptionType")
    val type: String = map["telematicSubscriptionType"] as String

    /**
     * Timestamps and lengths are cast to Number, so Int and Long values both become Long, but a
     * missing key throws.
     */
    @SerializerProperty("startTimestamp")
    val startTimestamp: Long = (map["startTimestamp"] as Number).toLong()

    @SerializerProperty("endTimestamp")
    val endTimestamp: Long = (map["endTimestamp"] as Number).toLong()

    @SerializerProperty("subscriptionLengthMillis")
    val subscriptionLengthMillis: Long = (map["subscriptionLengthMillis"] as Number).toLong()

    @SerializerProperty("trialLengthMillis")
    val trialLengthMillis: Long = (map["trialLengthMillis"] as Number).toLong()

    @SerializerProperty("trialEndTimestamp")
    val trialEndTimestamp: Long = (map["trialEndTimestamp"] as Number).toLong()
}
