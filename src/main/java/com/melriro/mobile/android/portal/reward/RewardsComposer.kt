/*
 * Supplies a fixed request path that ignores the user ID, with no query string.
 */
package com.melriro.mobile.android.portal.reward

import com.melriro.mobile.android.portal.URLComposer

internal class RewardsComposer : URLComposer {
    override fun createPath(userID: String): String {
        return "jwtgenerator"
    }

    override val query: String?
        get() = null
}
