/*
 * Turns one leaderboard entry map into its rank, points, ID and optional public user, with rank
 * and points passed through StringToIntTransformer.
 */
package com.melriro.mobile.android.portal.leaderboard

import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.serializer.StringToIntTransformer
import com.melriro.mobile.android.portal.user.User

class LeaderboardEntry(map: Map<String, Any>) {
    @SerializerProperty(value = "position", transformer = StringToIntTransformer::class)
    val position: Int?

    @SerializerProperty(value = "points", transformer = StringToIntTransformer::class)
    val points: Int?

    @SerializerProperty(value = "leaderboardEntryId", transformer = StringToIntTransformer::class)
    val id: String

    @SerializerProperty("publicUserResource")
    val user: User?

    init {
        // If the transformer does not return an Int, the safe cast leaves the field null.
        this.position = StringToIntTransformer().transformFromJSON(map["position"]) as? Int
        this.points = StringToIntTransformer().transformFromJSON(map["points"]) as? Int
        // Unlike the other fields, this one is required: a missing or non-String value throws.
        this.id = map["leaderboardEntryId"] as String

        // If the user value is absent or is not a map, user stays null.
        val userMap = map["publicUserResource"] as? Map<String, Any>
        this.user = userMap?.let { User(it) }
    }
}
