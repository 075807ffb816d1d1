package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.EmptyRequest
import com.melriro.mobile.android.common.Request

/**
 * A [Request] implementation that can be cancelled before its child [Request] has been created.
 * This may be a [Request] that is nested in a series of potential requests, so a previous request
 * may have to complete before the current [Request] can proceed to be created.
 * Attribute [cancelled] is used to check whether the current [Request] should proceed; [cancel]
 * marks it cancelled and replaces an existing child with an [EmptyRequest].
 */
class NestedRequest: Request {
    var childRequest: Request? = null
    var cancelled = false

    override fun cancel() {
        cancelled = true
        // An existing child is replaced by an EmptyRequest rather than cancelled here. A null
        // child stays null.
        childRequest?.let { childRequest = EmptyRequest() }
    }
}
