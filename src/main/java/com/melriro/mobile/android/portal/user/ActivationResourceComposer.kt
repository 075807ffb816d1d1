/*
 * Builds the URL for an activation request: a fixed "activation" path plus a query string that
 * carries the activation id and code, the email (sent as both email and displayName), the account
 * id and the device identifier.
 */
package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.PortalDetails
import com.melriro.mobile.android.portal.URLComposer

import java.net.URL

class ActivationResourceComposer(
    private val activationId: String,
    private val activationCode: String,
    private val emailAddress: String,
    private val jwtSub: String? = null,
    private val deviceId: String
) : URLComposer {
    /**
     * The userID argument is ignored, so every call yields the same path.
     */
    override fun createPath(userID: String): String {
        return "activation"
    }

    override val query: String get() {
        return "activationId=$activationId&activationCode=$activationCode&email=$emailAddress&accountId=$jwtSub&displayName=$emailAddress&phoneIdentifier=$deviceId"
    }

    override fun convert(portalDetails: PortalDetails): URL {
        // Gives "activation?…". It is resolved by java.net.URL's relative rules, so the last
        // segment of apiURL is replaced unless apiURL ends in "/".
        val relative = "${createPath("")}?${query}"
        return URL(portalDetails.apiURL, relative)
    }
}
