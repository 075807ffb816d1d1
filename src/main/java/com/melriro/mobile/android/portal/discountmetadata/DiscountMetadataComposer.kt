/*
 * Supplies the fixed discountMetadata path with no query and ignores userID.
 */
package com.melriro.mobile.android.portal.discountmetadata

import com.melriro.mobile.android.portal.URLComposer

class DiscountMetadataComposer : URLComposer {
    override val query: String? = null

    override fun createPath(userID: String): String {
        return "discountMetadata"
    }
}
