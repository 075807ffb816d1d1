package com.melriro.mobile.android.common

import java.util.concurrent.ConcurrentHashMap

/**
 * Signed tokens by identity.
 */
interface TokenStore {
    fun get(identity: Identity): String?

    fun set(identity: Identity, token: String)
}

/**
 * Keeps the tokens for the life of the process.
 */
class MemoryTokenStore : TokenStore {
    private val tokens = ConcurrentHashMap<Identity, String>()

    override fun get(identity: Identity): String? = tokens[identity]

    override fun set(identity: Identity, token: String) {
        tokens[identity] = token
    }
}
