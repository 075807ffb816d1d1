/*
 * Exposes invitation operations such as fetching, sending, answering, cancelling and removing a
 * driver. Each public method builds an InvitationComposer tagged with a type, passes it with an
 * HTTP verb and the caller's callback to a request helper inherited from SerializableService, and
 * returns that helper's nullable Request. Dependencies come either directly through the primary
 * constructor or, with the identity-only constructor, from the portal container chain at
 * construction time. The class keeps no mutable state of its own.
 */
package com.melriro.mobile.android.portal.invitation

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * Service whose request plumbing comes entirely from SerializableService; this class only chooses
 * the verb, composer fields and result converter for each call.
 */
class InvitationService
constructor
(
    identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager)
    : SerializableService(identity, portalDetailsResolver, requestManager) {

    // Resolves both collaborators from the container chain before delegating; if either lookup
    // yields null, construction fails with InjectionException.UNDEFINED and no instance is made.
    constructor(identity: Identity) : this(identity,
            findInjection(PortalDetailsResolver::class.java)
                ?: throw InjectionException.UNDEFINED,
            findInjection(RequestManager::class.java)
                ?: throw InjectionException.UNDEFINED)

    companion object {
        private val RESPONSE1_JSON = "{" +
                "    \"invitationId\": \"1\"," +
                "    \"fromUser\":" +
                "    {" +
                "        \"userId\": \"50\"," +
                "        \"firstName\": \"Alex\"," +
                "        \"lastName\": \"Sample\"," +
                "        \"displayName\": \"asample\"" +
                "     }," +
                "    \"toUser\":" +
                "    {" +
                "        \"userId\": \"70\"," +
                "        \"firstName\": \"Jordan\"," +
                "        \"lastName\": \"Tester\"," +
                "        \"displayName\": \"jtester\"" +
                "     }," +
                "    \"vehicle\":" +
                "    {" +
                "        \"vin\": \"78358247532522200\"," +
                "        \"vehicleId\": \"1\"," +
                "        \"make\": \"Ford\"," +
                "        \"model\": \"Mustang\"," +
                "        \"year\": 1996," +
                "        \"avatar\": \"http://server/ipaid/api/users/{userId}/vehicles/{vehicleId}/avatar\"," +
                "        \"nickName\": \"Super Car\"," +
                "        \"timeZoneName\": \"US/Eastern\"," +
                "        \"timeZoneOffset\": \"GMT-5:00\"," +
                "        \"userList\": null" +
                "    }," +
                "    \"creationTimestamp\": 1450190678000," +
                "    \"lastUpdatedTimestamp\": 1450190843000," +
                "    \"status\": \"ACCEPTED\"" +
                "}"
        private val RESPONSE2_JSON = "{\n" +
                "    \"invitationId\": \"2\",\n" +
                "    \"fromUser\":\n" +
                "    {\n" +
                "        \"userId\": \"50\",\n" +
                "        \"firstName\": \"Alex\",\n" +
                "        \"lastName\": \"Sample\",\n" +
                "        \"displayName\": \"asample\"\n" +
                "     },\n" +
                "    \"toUser\":\n" +
                "    {\n" +
                "        \"userId\": \"70\",\n" +
                "        \"firstName\": \"Jordan\",\n" +
                "        \"lastName\": \"Tester\",\n" +
                "        \"displayName\": \"jtester\"\n" +
                "     },\n" +
                "    \"creationTimestamp\": 1450190678000,\n" +
                "    \"lastUpdatedTimestamp\": 1450190843000,\n" +
                "    \"status\": \"PENDING\"\n" +
                "}"
        private val RESPONSE_LIST_JSON = "[\n" +
                RESPONSE1_JSON + "\n" +
                ",\n" +
                RESPONSE2_JSON + "\n" +
                "]"

        // Walks the portal container chain for an injection registered under the type's name.
        private fun <T> findInjection(type: Class<T>): T? {
            val portal = Container.portal
            // Types with no canonical name, such as anonymous or local classes, fall back to
            // toString, so a registration must use that same key.
            val name = type.canonicalName ?: type.toString()
            var container: Container? = portal
            while (container != null) {
                @Suppress("UNCHECKED_CAST")
                val function = container.injections[name] as Function2<Container, List<Any?>, Any?>?
                val injected = function?.invoke(portal, emptyArray<Any?>().asList())
                // A missing entry gives null, and a result of the wrong type also fails this
                // check, so the search keeps climbing instead of returning a mismatched object.
                if (type.isInstance(injected)) {
                    return type.cast(injected)
                }
                container = container.parent
            }
            // Reached when the chain ends without a match, including when Container.portal itself
            // is null.
            return null
        }
    }
    fun fetchInvitations(userId: String,
                         callback: ResultCallback<List<Invitation>>): Request? {
        // Sends the user id as fromUserId. The lambda builds an Invitation from each item in the
        // result.
        return requestCollection(SerializableService.Method.GET,
                InvitationComposer(InvitationComposer.Type.FETCH, fromUserId = userId),
                { Invitation(it) }, callback)
    }

    fun sendInvitation(fromUserId: String,
                       accountId: String,
                       firstName: String,
                       lastName: String,
                       phoneNumber: String?,
                       email: String,
                       callback: ResultCallback<List<Invitation>>): Request? {
        // Identifies the invitation target by accountId. The phone number may be null, but every
        // other field is required.
        return requestCollection(SerializableService.Method.POST,
                InvitationComposer(InvitationComposer.Type.SEND,
                        fromUserId = fromUserId,
                        accountId = accountId,
                        firstName = firstName,
                        lastName = lastName,
                        phoneNumber = phoneNumber,
                        email = email), { Invitation(it) }, callback)
    }

    fun sendVehicleInvitation(fromUserId: String,
                       vehicleId: String,
                       firstName: String,
                       lastName: String,
                       phoneNumber: String?,
                       email: String,
                       callback: ResultCallback<List<Invitation>>): Request? {
        // Same as sendInvitation except that vehicleId replaces accountId, so the composer gets a
        // vehicle scope and no account.
        return requestCollection(SerializableService.Method.POST,
                InvitationComposer(InvitationComposer.Type.SEND,
                        fromUserId = fromUserId,
                        vehicleId = vehicleId,
                        firstName = firstName,
                        lastName = lastName,
                        phoneNumber = phoneNumber,
                        email = email), { Invitation(it) }, callback)
    }

    fun respondInvitation(invitation: Invitation,
                          response: Invitation.Response,
                          callback: ResultCallback<Invitation>): Request? {
        // Copies the ids from the given invitation, using its primary driver as the sender and its
        // secondary driver as the recipient. Any part that is absent is sent as null because of
        // the safe calls. The callback is wrapped in a new ResultCallback that only forwards to
        // execute.
        return post(InvitationComposer(InvitationComposer.Type.RESPOND,
                response = response,
                invitationId = invitation.invitationId,
                fromUserId = invitation.primaryDriver?.userId,
                toUserId = invitation.secondaryDriver?.userId,
                vehicleId = invitation.vehicle?.`vehicleId`,
                accountId = invitation.account?.`accountId`), { Invitation(it) }, ResultCallback { callback.execute(it) })
    }

    fun cancelInvitation(invitation: Invitation,
                         callback: ResultCallback<Any?>): Request? {
        // Cancels from the sender's side by passing fromUserId and invitationId. The converter is
        // null, so the callback is typed Any? rather than Invitation.
        return delete(InvitationComposer(InvitationComposer.Type.DELETE,
                fromUserId = invitation.primaryDriver?.userId,
                invitationId = invitation.invitationId), null, callback)
    }

    fun removeDriver(userId: String,
                     vehicleId: String,
                     callback: ResultCallback<Any?>): Request? {
        // Also uses Type.DELETE, but it is keyed by toUserId and vehicleId with no invitationId,
        // which makes it a different request from cancelInvitation.
        return delete(InvitationComposer(InvitationComposer.Type.DELETE,
                toUserId = userId,
                vehicleId = vehicleId), null, callback)
    }

}
