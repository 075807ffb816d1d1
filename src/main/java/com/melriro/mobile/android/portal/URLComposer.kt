/*
 * Describes a portal request: implementers give the path built from the user ID, and may give a
 * query, headers and a body. convert resolves that path against apiURL.
 */
package com.melriro.mobile.android.portal

import java.net.URL

interface URLComposer {

    val query: String?
        get() = null

    fun createPath(userID: String): String

    fun convert(portalDetails: PortalDetails): URL {
        return URL(
            portalDetails.apiURL,
            "${this.createPath(userID = portalDetails.userID)}${this.query?.let {"?$it"} ?: ""}"
        )
    }

    val headers: Map<String, String>?
        get() = null

    val body: ByteArray?
        get() = null

    companion object {

        val XML_REQUEST_HEADER: Pair<String, String> = "X-Requested-With" to "XMLHttpRequest"

        val APP_JSON_HEADER: Pair<String, String> = "Content-Type" to "application/json"
    }

}
