/*
 * Cancellable handle for chained asynchronous work: the current inner request sits in
 * childRequest, and cancellation sets a flag that pending callbacks check.
 */
package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.EmptyRequest
import com.melriro.mobile.android.common.Request

internal class NestedRequest: Request {
    var childRequest: Request? = null
    var cancelled = false

    override fun cancel() {
        cancelled = true
        childRequest?.also {
            childRequest = EmptyRequest()
        }
    }
}
