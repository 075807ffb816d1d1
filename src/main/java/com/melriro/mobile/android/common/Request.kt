package com.melriro.mobile.android.common

/**
 * A piece of work in flight that the caller can cancel.
 */
interface Request {
    fun cancel()
}
