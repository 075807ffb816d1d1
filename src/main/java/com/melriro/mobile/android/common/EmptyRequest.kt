package com.melriro.mobile.android.common

/**
 * A [Request] with nothing in flight, returned when the answer was given at once.
 */
class EmptyRequest : Request {
    override fun cancel() {}
}
