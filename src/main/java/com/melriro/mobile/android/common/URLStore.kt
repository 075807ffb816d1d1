package com.melriro.mobile.android.common

import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Resolved URLs by their lookup query.
 */
interface URLStore {
    fun get(query: String): URL?

    fun set(query: String, url: URL)
}

/**
 * Keeps the URLs for the life of the process.
 */
class MemoryURLStore : URLStore {
    private val urls = ConcurrentHashMap<String, URL>()

    override fun get(query: String): URL? = urls[query]

    override fun set(query: String, url: URL) {
        urls[query] = url
    }
}
