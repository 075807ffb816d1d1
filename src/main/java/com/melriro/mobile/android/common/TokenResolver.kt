package com.melriro.mobile.android.common

/**
 * Gives a signed token for the identity, timeInMs being the clock offset to apply.
 */
interface TokenResolver {
    fun resolve(identity: Identity, timeInMs: Long?, callback: ResultCallback<String>): Request
}
