package com.melriro.mobile.android.common

/**
 * Makes a new [T] on each call.
 */
fun interface Factory<T> {
    fun make(): T
}
