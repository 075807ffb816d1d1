/*
 * Builds the relative path for a user's discount and a query holding one expand parameter per
 * requested expansion.
 */
package com.melriro.mobile.android.portal.discount

import com.melriro.mobile.android.portal.URLComposer

class DiscountComposer(val expansions: Set<DiscountService.Expansion>) :
    URLComposer {
    override fun createPath(userID: String): String {
        return "users/$userID/discount"
    }

    /**
     * An empty set gives an empty string, and SCORES gives "expand=scores". The when covers every
     * enum constant, so each new Expansion needs a case here.
     */
    override val query: String
        get() = expansions.joinToString("&") { expansion ->
            when (expansion) {
                DiscountService.Expansion.SCORES -> "expand=scores"
            }
        }
}
