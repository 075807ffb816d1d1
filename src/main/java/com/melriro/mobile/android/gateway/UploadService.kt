/*
 * Uploads a trip file in two asynchronous steps. The gateway details are resolved first, and in
 * their callback the file is read and posted. One NestedRequest is returned at once, and its child
 * is switched from the resolve step to the post. Failures in resolving or reading go to the
 * caller's callback, and the post's reply or error goes there directly.
 */
package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.gateway.gatewaydetails.GatewayDetails
import com.melriro.mobile.android.gateway.gatewaydetails.GatewayDetailsResolver
import java.io.File

/**
 * Posts a trip file to the gateway URL with the resolved headers, naming the file in a header.
 */
class UploadService(private val identity: Identity,
                    private val gatewayResolver: GatewayDetailsResolver,
                    private val requestManager: RequestManager) : UploadRequest {

    /**
     * Takes the resolver and the request manager from the gateway container, throwing
     * InjectionException.UNDEFINED if either one is missing.
     */
    constructor(identity: Identity) : this(identity,
            Container.gateway.find() ?: throw InjectionException.UNDEFINED,
            Container.gateway.find() ?: throw InjectionException.UNDEFINED)

    override fun upload(file: File, callback: ResultCallback<ByteArray>): Request {
        val request = NestedRequest()
        request.childRequest = gatewayResolver.resolve(identity, object : ResultCallback<GatewayDetails> {
            override fun execute(result: Result<GatewayDetails>) {
                // A cancelled upload stops here without calling the callback and without reading
                // or posting the file.
                if (request.cancelled) {
                    return
                }
                val details = result.value
                if (details == null) {
                    // A failed resolve passes on its own throwable, or NetworkException.UNKNOWN if
                    // it has none.
                    callback.execute(Result.Failure(result.throwable ?: NetworkException.UNKNOWN))
                    return
                }
                val body = try {
                    // The whole file is read into memory; an IOException is reported as a failure
                    // and nothing is posted.
                    file.readBytes()
                } catch (exception: java.io.IOException) {
                    callback.execute(Result.Failure(exception))
                    return
                }
                // Map plus lets the right side win, so these two headers replace any of the same
                // name from the resolver. For file trip-7.bin, the fileName header is
                // "trip-7.bin".
                val headers = details.headers + mapOf(
                        "Content-Type" to "application/octet-stream",
                        "fileName" to file.name)
                // Replacing the child makes the returned request refer to the post from now on.
                request.childRequest = requestManager.post(details.apiURL, body, headers, callback)
            }
        })
        return request
    }
}
