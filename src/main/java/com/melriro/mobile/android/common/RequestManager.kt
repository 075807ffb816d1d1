package com.melriro.mobile.android.common

import java.net.URL

/**
 * Performs HTTP requests; the reply body or the failure goes to the callback.
 */
interface RequestManager {
    fun get(url: URL, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request

    fun post(url: URL, body: ByteArray, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request

    fun delete(url: URL, body: ByteArray, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request
}
