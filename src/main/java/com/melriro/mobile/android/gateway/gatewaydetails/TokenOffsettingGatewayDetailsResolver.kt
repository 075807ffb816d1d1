/*
 * Chains two asynchronous lookups into one gateway-details result: first the gateway URL for the
 * identity's API key, then a token computed with the identity's stored time offset. A single
 * NestedRequest is returned at once, and its childRequest moves from the URL lookup to the token
 * lookup as the chain advances. Each callback checks cancelled first, so a cancelled chain reports
 * nothing. A missing URL or token ends the chain with a failure and never starts the next step.
 */
package com.melriro.mobile.android.gateway.gatewaydetails

import android.net.ConnectivityManager
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.EndpointResolver
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.common.TimeOffsetStore
import com.melriro.mobile.android.common.TokenResolver
import com.melriro.mobile.android.gateway.NestedRequest
import java.net.URL

/**
 * Resolves the gateway URL, then a token using the stored time offset for the identity; the
 * details carry the token as a bearer header and the device identifier.
 */
class TokenOffsettingGatewayDetailsResolver(
        private val tokenResolver: TokenResolver,
        private val endpointResolver: EndpointResolver,
        private val connectivityManager: ConnectivityManager,
        private val deviceIdentifier: DeviceIdentifier,
        private val offsetStore: TimeOffsetStore
) : GatewayDetailsResolver {

    override fun resolve(identity: Identity, callback: ResultCallback<GatewayDetails>): Request {
        // Created before the first call so both nested callbacks can capture it; it holds
        // whichever lookup is in flight.
        val request = NestedRequest()
        request.childRequest = endpointResolver.resolveGatewayURL(
                connectivityManager = connectivityManager,
                apiKey = identity.apiKey,
                callback = object : ResultCallback<URL> {
                    override fun execute(result: Result<URL>) {
                        // Once cancelled, the caller's callback is not invoked at all, neither
                        // with success nor with failure.
                        if (request.cancelled) {
                            return
                        }
                        val url = result.value
                        // Whatever error the URL result carried, a missing value is reported only
                        // as SERVER_NOT_FOUND.
                        if (url == null) {
                            callback.execute(Result.Failure(NetworkException.SERVER_NOT_FOUND))
                            return
                        }
                        // Replaces the URL lookup as the child of the same NestedRequest, so the
                        // handle already returned now holds the token lookup.
                        request.childRequest = tokenResolver.resolve(identity, offsetStore.get(identity), object : ResultCallback<String> {
                            override fun execute(result: Result<String>) {
                                if (request.cancelled) {
                                    return
                                }
                                val token = result.value
                                if (token == null) {
                                    callback.execute(Result.Failure(NetworkException.INVALID_TOKEN))
                                    return
                                }
                                // Example: token abc gives the header Authorization "Bearer abc".
                                // The deviceID value is read when the token arrives, not when
                                // resolve was called.
                                val headers = mapOf(
                                        "Authorization" to "Bearer $token",
                                        "deviceID" to deviceIdentifier.current)
                                callback.execute(Result.Success(GatewayDetails(url, headers)))
                            }
                        })
                    }
                })
        return request
    }
}
