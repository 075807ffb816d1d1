package com.melriro.mobile.android.common

/**
 * Clock offsets (server time minus local time, in ms) by identity.
 */
interface TimeOffsetStore {
    fun get(key: Identity): Long?

    fun set(key: Identity, value: Long)
}
