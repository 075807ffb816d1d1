package com.melriro.mobile.android.common

/**
 * Gives a signed token for the identity, offset being the clock offset to apply.
 */
interface TokenResolver {
    fun resolve(identity: Identity, offset: Long?, callback: ResultCallback<String>): Request
}
