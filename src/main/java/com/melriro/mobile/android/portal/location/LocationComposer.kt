package com.melriro.mobile.android.portal.location

import com.melriro.mobile.android.portal.URLComposer

internal class LocationComposer : URLComposer {
    private var query: String? = null

    override fun createPath(userID: String) = "users/$userID/lastKnownLocation"

    /**
     * Returns null, since nothing in this class assigns query.
     */
    override fun getQuery() = query
}
