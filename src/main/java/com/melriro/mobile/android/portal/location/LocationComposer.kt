/*
 * Supplies the path for fetching a user's last known location, with no query string.
 */
package com.melriro.mobile.android.portal.location

import com.melriro.mobile.android.portal.URLComposer

internal class LocationComposer : URLComposer {
    override val query: String? = null

    override fun createPath(userID: String) = "users/$userID/lastKnownLocation"
}
