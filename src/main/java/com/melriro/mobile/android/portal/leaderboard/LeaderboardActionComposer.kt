/*
 * Builds the URL that opts the user in to or out of the leaderboard. convert adds the
 * "leaderboards" path and a query with the user ID and the chosen action to the portal's API URL.
 */
package com.melriro.mobile.android.portal.leaderboard

import com.melriro.mobile.android.portal.PortalDetails
import com.melriro.mobile.android.portal.URLComposer
import java.net.URL

class LeaderboardActionComposer(val action: Action) : URLComposer{
    override val query: String?
        get() = null

    enum class Action { OPT_IN, OPT_OUT}

    private fun createQuery(userID: String): String {
        val actionString = when (action) {
            Action.OPT_IN -> "optin"
            Action.OPT_OUT -> "optout"
        }
        return "userId=$userID&action=$actionString"
    }

    override fun convert(portalDetails: PortalDetails): URL {
        val query = createQuery(portalDetails.userID)
        val requestString = "${createPath(portalDetails.userID)}?$query"
        // The result is resolved against apiURL, for example
        // "leaderboards?userId=u1&action=optin".
        return URL(portalDetails.apiURL, requestString)
    }

    override fun createPath(userID: String): String = "leaderboards"


}
