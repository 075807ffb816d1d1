/*
 * Builds a vehicle record from a key-value map, or from a JSON string that is first converted to a
 * map. Each annotated property is read once, at construction, from the map key named in its
 * annotation; afterwards it can only be changed inside the class. The init block then reads the
 * nested usersByRole entry into lists of owner and operator user ids, which ownerIds and
 * operatorIds expose. Identity, ordering and hashing depend only on vehicleId.
 */
package com.melriro.mobile.android.portal.vehicle

import com.google.gson.GsonBuilder
import com.melriro.mobile.android.common.toMap
import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import org.json.JSONObject
import java.util.Date

class Vehicle(map: Map<String, Any?>) : Comparable<Vehicle> {

    enum class UserRole {
        OWNER, OPERATOR
    }

    /**
     * This is a hard cast: construction throws if vehicleId is missing or is not a String. The
     * other string fields use as? and become null instead.
     */
    @SerializerProperty(value = "vehicleId", required = true)
    var vehicleId: String? = map["vehicleId"] as String
        private set

    @SerializerProperty("make")
    var make: String? = map["make"] as? String
        private set

    @SerializerProperty("model")
    var model: String? = map["model"] as? String
        private set

    @SerializerProperty("nickName")
    var nickName: String? = map["nickName"] as? String
        private set

    /**
     * as? Int gives null for a missing key and for any value that is not an Int, including other
     * numeric types such as Long or Double.
     */
    @SerializerProperty("year")
    var year: Int? = map["year"] as? Int
        private set

    @SerializerProperty("plate")
    var plate: String? = map["plate"] as? String
        private set

    @SerializerProperty("avatar")
    var avatar: String? = map["avatar"] as? String
        private set

    @SerializerProperty("accountId")
    var accountId: String? = map["accountId"] as? String
        private set

    @SerializerProperty("accountNumber")
    var accountNumber: String? = map["accountNumber"] as? String
        private set

    @SerializerProperty("extraAccountId")
    var extraAccountId: String? = map["extraAccountId"] as? String
        private set

    @SerializerProperty("extraAccountNumber")
    var extraAccountNumber: String? = map["extraAccountNumber"] as? String
        private set

    @SerializerProperty("vin")
    var vin: String? = map["vin"] as? String
        private set

    /**
     * The raw value goes through DateTransformer, and anything that does not come back as a Date
     * is stored as null.
     */
    @SerializerProperty("enrollmentDate")
    var enrollmentDate: Date? = DateTransformer().transformFromJSON(map["enrollmentDate"]) as? Date
        private set

    @SerializerProperty("timeZoneName")
    var timeZoneName: String? = map["timeZoneName"] as? String
        private set

    @SerializerProperty("timeZoneOffset")
    var timeZoneOffset: String? = map["timeZoneOffset"] as? String
        private set

    /**
     * A missing key or null gives null, but any non-Boolean value makes construction throw.
     */
    @SerializerProperty("backgroundImageEnabled")
    var backgroundImageEnabled: Boolean? = map["backgroundImageEnabled"] as Boolean?
        private set

    @SerializerProperty("requireOdometerSnapshot")
    var requireOdometerSnapshot: Boolean? = map["requireOdometerSnapshot"] as Boolean?
        private set

    @SerializerProperty("guestUserId")
    var guestUserId: String? = map["guestUserId"] as? String
        private set

    /**
     * This is declared above the init block because initializers and init blocks run in source
     * order, so the map must already exist when init puts entries into it.
     */
    val usersByRole = mutableMapOf<UserRole, List<String>>()

    /**
     * The getter reads usersByRole, so this is null unless the init block stored at least one
     * owner id.
     */
    var ownerIds: List<String>? = null
        get() {
            return usersByRole[UserRole.OWNER]
        }
        private set

    var operatorIds: List<String>? = null
        get() {
            return usersByRole[UserRole.OPERATOR]
        }
        private set

    constructor(json: String) : this(JSONObject(json).toMap())

    init {
        // usersByRole may arrive as a Map or as a JSONObject; any other type is ignored and both
        // roles stay absent.
        map["usersByRole"]?.let {
            val usersByRoleMap = when (it) {
                is Map<*, *> -> it as Map<String, Any?>
                is JSONObject -> it.toMap()
                else -> null
            }
            usersByRoleMap?.let {
                parseUsers(it["OWNER"] as List<Map<String, Any?>>?)?.let { usersByRole.put(UserRole.OWNER, it) }
                parseUsers(it["OPERATOR"] as List<Map<String, Any?>>?)?.let { usersByRole.put(UserRole.OPERATOR, it) }
            }
        }
    }

    /**
     * Collects each entry's userId, which must be a String or the call throws. A null or empty
     * list returns null, so the caller adds no map entry for that role.
     */
    private fun parseUsers(users: List<Map<String, Any?>>?): List<String>? {
        users?.let {
            val elements = arrayListOf<String>().also { list ->
                users.forEach {
                    list.add(it["userId"] as String)
                }
            }
            if (elements.isNotEmpty()) {
                return elements
            }
        }
        return null
    }

    /**
     * A null vehicleId on this side always sorts first (-1), while a null on the other side is
     * compared as "". For example, "A" compared with a vehicle whose id is null gives
     * "A".compareTo("") = 1.
     */
    override fun compareTo(other: Vehicle) = (vehicleId?.compareTo(other.vehicleId ?: "") ?: -1)

    /**
     * Two vehicles that both have a null vehicleId are equal, because Kotlin's equals on a
     * nullable receiver treats null == null as true.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Vehicle -> vehicleId.equals(other.vehicleId)
            else -> false
        }
    }

    override fun hashCode() = vehicleId.hashCode()

    /**
     * Gson serializes the object's fields as pretty-printed JSON.
     */
    override fun toString() = GsonBuilder().setPrettyPrinting().create().toJson(this).toString()
}
