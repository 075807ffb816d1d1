/*
 * Builds the URL path and query string for posting a user's EULA consent, sending the consent
 * value as the acceptedTerms parameter.
 */
package com.melriro.mobile.android.portal.legaldocument

import com.melriro.mobile.android.portal.URLComposer

internal class EULAComposer(private val consentValue: String) : URLComposer {
    override fun createPath(userID: String): String = "users/$userID/eula"

    override val query: String get() = "acceptedTerms=$consentValue"
}
