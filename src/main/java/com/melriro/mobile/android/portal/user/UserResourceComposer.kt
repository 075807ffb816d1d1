package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.PortalDetails
import com.melriro.mobile.android.portal.URLComposer

/**
 * Constructs the path to the user resource based on the user ID.
 *
 * By default the current user is assumed but a different user ID can be defined if required.
 */
class UserResourceComposer(
    val otherUserID: String?,
    val expansions: Set<UserService.Expansion>
) : URLComposer {

    /**
     * A non-null otherUserID always wins over the caller's ID, e.g. otherUserID "abc" gives
     * "users/abc".
     */
    override fun createPath(userID: String) = "users/${otherUserID ?: userID}"

    override val query: String? get() {

        return when {
            // With no expansions this returns null rather than an empty string.
            expansions.isEmpty() -> null
            else -> expansions.map {
                when (it) {
                    // Because the when is used as a value, it must cover every Expansion. Adding a
                    // constant will not compile until it gets a query term here.
                    UserService.Expansion.ASSOCIATED_USERS -> "expand=associatedUsers"
                }
            }.joinToString("&")
        }
    }
}
