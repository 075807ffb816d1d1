/*
 * Models an invitation between two users and can be built from a JSON string, which is turned into
 * a map first, or directly from a map. The map constructor reads the nested objects into UserInfo,
 * Vehicle and AccountInfo, reads the remaining fields with safe casts, and maps the status text
 * onto the Status enum. Every property has a private setter, so an instance is fixed once it is
 * constructed. toString renders the object as pretty-printed JSON through Gson.
 */
package com.melriro.mobile.android.portal.invitation

import com.google.gson.GsonBuilder
import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.vehicle.Vehicle
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class Invitation : Serializable {
    /**
     * UNKNOWN is the fallback for a status string that is missing or not one of the listed names.
     */
    enum class Status {
        UNKNOWN,
        PENDING,
        DECLINED,
        ACCEPTED,
        ACCEPTED_ACKNOWLEDGED,
        DECLINED_ACKNOWLEDGED
    }

    enum class Response {
        ACCEPT,
        DECLINE,
        ACK_ACCEPT,
        ACK_DECLINE
    }

    /**
     * Each name field is read with a safe cast, so a missing or non-string value leaves it null
     * rather than throwing.
     */
    class UserInfo : Serializable {
        @field:SerializerProperty("userId")
        var userId: String? = null
            private set

        @field:SerializerProperty("firstName")
        var firstName: String? = null
            private set

        @field:SerializerProperty("lastName")
        var lastName: String? = null
            private set

        @field:SerializerProperty("displayName")
        var displayName: String? = null
            private set

        constructor(map: Map<String, Any>) {
            // parse user
            userId = map["userId"] as? String
            firstName = map["firstName"] as? String
            lastName = map["lastName"] as? String
            displayName = map["displayName"] as? String
        }
    }

    class AccountInfo : Serializable {
        @field:SerializerProperty("acountId")
        var accountId: String? = null
            private set

        @field:SerializerProperty("identifier")
        var identifier: String? = null
            private set

        constructor(map: Map<String, Any>) {
            // parse account
            accountId = map["acountId"] as? String
            identifier = map["identifier"] as? String
        }
    }

    @field:SerializerProperty("status")
    var status: Status = Status.UNKNOWN
        private set

    @field:SerializerProperty("invitationId")
    var invitationId: String? = null
        private set

    @field:SerializerProperty("fromUser")
    var primaryDriver: UserInfo? = null
        private set

    @field:SerializerProperty("toUser")
    var secondaryDriver: UserInfo? = null
        private set

    @field:SerializerProperty("vehicle")
    var vehicle: Vehicle? = null
        private set

    @field:SerializerProperty("account")
    var account: Invitation.AccountInfo? = null
        private set

    @field:SerializerProperty("leaderboardId")
    var leaderboardId: String? = null
        private set

    @field:SerializerProperty("creationTimestamp")
    var creationTimestamp: Long? = null
        private set

    @field:SerializerProperty("lastUpdatedTimestamp")
    var lastUpdatedTimestamp: Long? = null
        private set

    /**
     * Parses the text with org.json and converts it with toMap before delegating to the map
     * constructor; malformed text throws JSONException.
     */
    @Throws(JSONException::class)
    constructor(json: String) : this(JSONObject(json).toMap()) {
    }

    constructor(map: Map<String, Any>) {
        // parse invitationId and users
        invitationId = map["invitationId"] as? String
        // fromUser and toUser are required because these casts are unchecked: a missing key or a
        // non-map value throws here. By contrast, a missing vehicle or account below simply stays
        // null.
        primaryDriver = UserInfo(map["fromUser"] as Map<String, Any>)
        secondaryDriver = UserInfo(map["toUser"] as Map<String, Any>)

        // parse vehicle
        vehicle = map["vehicle"]?.let {
            Vehicle(it as Map<String, Any>)
        }

        // parse account
        account = map["account"]?.let {
            Invitation.AccountInfo(it as Map<String, Any>)
        }

        // parse leaderboardId and timestamps
        leaderboardId = map["leaderboardId"] as? String
        // Only a value already boxed as Long passes this cast; an Int or another number type under
        // these keys leaves the timestamp null.
        creationTimestamp = map["creationTimestamp"] as? Long
        lastUpdatedTimestamp = map["lastUpdatedTimestamp"] as? Long

        // parse status
        status = toStatus(map["status"] as? String)
    }

    /*
     * Map String status to corresponding enum and default to Status.UNKNOWN
     */
    private fun toStatus(string: String?): Status = when (string) {
        "DECLINED_ACKNOWLEDGED" -> Status.DECLINED_ACKNOWLEDGED
        "ACCEPTED" -> Status.ACCEPTED
        "ACCEPTED_ACKNOWLEDGED" -> Status.ACCEPTED_ACKNOWLEDGED
        "PENDING" -> Status.PENDING
        "DECLINED" -> Status.DECLINED
        else -> Status.UNKNOWN
    }

    override fun toString(): String {
        // Gson ignores the SerializerProperty annotations, so keys in the output are the Kotlin
        // field names, such as primaryDriver rather than fromUser. A new builder is created on
        // each call.
        return GsonBuilder().setPrettyPrinting().create().toJson(this).toString()
    }
}
