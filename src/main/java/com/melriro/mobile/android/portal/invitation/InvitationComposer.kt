/*
 * Describes one invitation request to the portal server as a URLComposer: the constructor fixes
 * the request Type plus the ids and contact details it needs, and each overridden member derives
 * its part of the request by switching on that Type. createPath picks the resource path and query
 * adds parameters only for RESPOND. Body and headers are set only for SEND, whose payload is the
 * private InvitationPost serialized with Gson. Whether vehicleId is set decides throughout if the
 * invitation is treated as VEHICLE or ACCOUNT.
 */
package com.melriro.mobile.android.portal.invitation

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.melriro.mobile.android.portal.URLComposer

class InvitationComposer(
        val requestType: Type,
        val response: Invitation.Response? = null,
        val invitationId: String? = null,
        val fromUserId: String? = null,
        val toUserId: String? = null,
        val accountId: String? = null,
        val vehicleId: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val phoneNumber: String? = null,
        val email: String? = null
) : URLComposer
{
    // Selects which path, query, body and headers the composer produces.
    enum class Type { SEND, FETCH, RESPOND, DELETE }


    // FETCH lists invitations under the sender and RESPOND targets one invitation under the
    // recipient, while SEND posts to the collection root.
    override fun createPath(userID: String): String =
    when (requestType) {
        Type.FETCH   -> "users/$fromUserId/invitations"
        Type.SEND    -> "invitations"
        Type.RESPOND -> "users/$toUserId/invitations/$invitationId"
        // With an invitationId the sender's invitation is addressed; otherwise the path points at
        // the recipient's vehicle, e.g. toUserId "u2" and vehicleId "v9" give
        // "users/u2/vehicles/v9".
        Type.DELETE  -> {
            StringBuilder().apply {
                if (invitationId != null) {
                    append("users/$fromUserId/invitations/${invitationId}")
                }
                else {
                    append("users/$toUserId/vehicles/${vehicleId}")
                }
            }.toString()
        }
    }


    override val query: String get() = when (requestType) {
        Type.FETCH,
        Type.SEND,
        Type.DELETE   -> ""
        // For example, ACCEPT with a vehicleId gives "action=accept&InvitationType=VEHICLE";
        // without a vehicleId the type is ACCOUNT.
        Type.RESPOND -> "action=${expandResponse(response)}&InvitationType=${if (vehicleId != null) "VEHICLE" else "ACCOUNT"}"
    }


    // Maps a response to the server's action word; null yields an empty string.
    private fun expandResponse(response: Invitation.Response?): String {
        return when (response) {
            Invitation.Response.ACCEPT         -> "accept"
            Invitation.Response.ACK_ACCEPT  -> "accept_acknowledged"
            Invitation.Response.DECLINE        -> "decline"
            Invitation.Response.ACK_DECLINE -> "decline_acknowledged"
            else -> ""
        }
    }


    // Only SEND carries a payload, the JSON of InvitationPost encoded as UTF-8 bytes.
    override val body: ByteArray? get() = when (requestType) {
        Type.FETCH   -> null
        Type.RESPOND -> null
        Type.DELETE  -> null
        Type.SEND ->
            InvitationPost(
                    fromUserId = fromUserId,
                    type       = if (vehicleId != null) "VEHICLE" else "ACCOUNT",
                    firstName  = firstName,
                    lastName   = lastName,
                    phoneNumber = phoneNumber,
                    email = email,
                    accountIds = accountId,
                    vehicleIds = vehicleId
            ).toJson().toByteArray()
    }


    override val headers: Map<String, String>? get() = when (requestType) {
        Type.FETCH   -> null
        Type.RESPOND -> null
        Type.DELETE  -> null
        // The JSON body is the only case that sends request headers.
        Type.SEND    -> mapOf(URLComposer.XML_REQUEST_HEADER, URLComposer.APP_JSON_HEADER)
    }


    /**
     * Used for the body of 'send' requests to the server.
     */
    private data class InvitationPost(
            @SerializedName("fromUserId")        val fromUserId: String?,
            @SerializedName("invitationType")    val type: String, // ACCOUNT, VEHICLE
            @SerializedName("toUserFirstName")   val firstName: String?,
            @SerializedName("toUserLastName")    val lastName: String?,
            @SerializedName("toUserPhoneNumber") val phoneNumber: String?,
            @SerializedName("toUserEmail")       val email: String?,
            @SerializedName("accountIds")        val accountIds: String?,
            @SerializedName("vehicleIds")        val vehicleIds: String?
    ) {
        /**
         * Gson's default settings leave null properties out of the JSON, so unset contact fields
         * are not sent.
         */
        internal fun toJson(): String = Gson().toJson(this)
    }
}
