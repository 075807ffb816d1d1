/*
 * Sends a heartbeat as an HTTP GET in two asynchronous steps. First the gateway details for the
 * identity are resolved. Then their headers, plus optional user and diagnosis fields, become the
 * parameters of a GET to the details' API URL. The response goes straight to the caller's
 * callback, and a failed resolution reaches that same callback as a Failure.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.gateway.gatewaydetails.GatewayDetails
import com.melriro.mobile.android.gateway.gatewaydetails.GatewayDetailsResolver

/**
 * An [HeartbeatSend] implementation that uses a [GatewayDetailsResolver] to assemble the HTTP request that
 * is then executed using a [RequestManager].
 */
class HeartbeatSender(private val gatewayResolver: GatewayDetailsResolver,
                      private val requestManager: RequestManager): HeartbeatSend {
    /**
     * Convenience constructor that uses injected [GatewayDetailsResolver] and [RequestManager] from the
     * `gateway` [Container].
     */
    constructor(): this(Container.gateway.find() ?: throw InjectionException.UNDEFINED,
            Container.gateway.find() ?: throw InjectionException.UNDEFINED)

    override fun sendHeartbeat(identity: Identity, userId: String?, diagnosis: String?, callback: ResultCallback<ByteArray>) {
        // The method returns before the heartbeat is sent; all results arrive later through the
        // callback.
        gatewayResolver.resolve(identity, object : ResultCallback<GatewayDetails> {
            override fun execute(result: Result<GatewayDetails>?) {
                // A null result or a null value, including a Success holding null, skips the
                // request and reports the resolver's throwable, or NetworkException.UNKNOWN if
                // there is none. toMutableMap copies the headers, so details.headers itself is not
                // changed.
                result?.value?.let { details ->
                    val parameters = details.headers.toMutableMap().also { parameters ->
                        userId?.let { parameters["userID"] = it }
                        // Newlines become spaces, so "disk\nfull" is sent as "disk full"; a null
                        // userId or diagnosis is left out and not sent empty.
                        diagnosis?.let { parameters["diagnosis"] = it.replace("\n", " ") }
                    }
                    // The caller's callback is passed straight through, so it receives the raw
                    // response bytes or the request manager's own failure.
                    requestManager.get(details.apiURL, parameters, callback)
                } ?: callback.execute(Result.Failure(result?.throwable ?: NetworkException.UNKNOWN))
            }
        })
    }
}
