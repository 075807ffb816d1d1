package com.melriro.mobile.android.common

/**
 * Signs an unsigned JWT (header.payload); the callback gets the signed token.
 */
interface TokenSigner {
    fun sign(unsignedToken: String, callback: ResultCallback<String>)
}
