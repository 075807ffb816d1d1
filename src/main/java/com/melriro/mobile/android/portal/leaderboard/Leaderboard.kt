/*
 * Turns a leaderboard response map into three opt-in and membership flags and a list of parsed
 * entries.
 */
package com.melriro.mobile.android.portal.leaderboard

import com.melriro.mobile.android.portal.serializer.SerializerProperty

class Leaderboard {

    @SerializerProperty( "isOptedIn")
    var isOptedIn: Boolean? = false
        internal set

    @SerializerProperty("isInLeaderboard")
    var isInLeaderboard: Boolean? = false
        private set

    @SerializerProperty("isInTop")
    var isInTop: Boolean? = false
        private set

    @SerializerProperty("entries")
    val entries: List<LeaderboardEntry>

    constructor(map: Map<String, Any>) {
        // A missing or non-Boolean value becomes null, replacing the false default.
        this.isOptedIn = map["optedIn"] as? Boolean
        this.isInLeaderboard = map["inLeaderboard"] as? Boolean
        this.isInTop = map["inTop"] as? Boolean

        // If there is no list under this key, the result is an empty list; a non-map element
        // throws ClassCastException.
        this.entries = (map["leaderboardEntries"] as? List<*>)
                ?.map { LeaderboardEntry(it as Map<String, Any>) }
                ?: listOf()
    }
}
