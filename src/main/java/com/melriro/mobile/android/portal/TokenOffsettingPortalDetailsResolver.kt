/*
 * Resolves PortalDetails for an identity through a chain of asynchronous steps. The endpoint
 * resolver supplies the portal base URL, and an SDK path, versioned if a version is given, is
 * resolved against it. The token resolver then makes a bearer token using the stored time offset,
 * and the user identifier returns the user ID when called with that token. Each step checks the
 * cancelled flag of a shared NestedRequest, and childRequest is pointed at whichever call is in
 * flight, so cancelling reaches the current step. A 401 that carries a server date rewrites the
 * offset and reruns the chain from the token step, only once.
 */
package com.melriro.mobile.android.portal

import android.net.ConnectivityManager
import com.melriro.mobile.android.common.EndpointResolver
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.common.TimeOffsetStore
import com.melriro.mobile.android.common.TokenResolver
import java.net.URL
import java.util.Date

class TokenOffsettingPortalDetailsResolver(
    private val tokenResolver: TokenResolver,
    private val endpointResolver: EndpointResolver,
    private val connectivityManager: ConnectivityManager,
    val userIdentifier: UserIdentifier,
    val offsetStore: TimeOffsetStore
) : PortalDetailsResolver {

    override fun resolve(
        identity: Identity,
        callback: ResultCallback<PortalDetails>,
        version: String?
    ): Request {
        // Cancelling this returned request stops the endpoint callback from going any further, so
        // a cancelled resolve never reaches the caller.
        val request = NestedRequest()
        request.childRequest = endpointResolver.resolvePortalURL(
            connectivityManager = connectivityManager,
            apiKey = identity.apiKey,
            callback = object: ResultCallback<URL> {
                override fun execute(result: Result<URL>) {
                    if (request.cancelled) {
                        return
                    }

                    result.value?.let {
                        resolveOffsetting(
                            identity = identity,
                            apiURL = if (version.isNullOrEmpty()) {
                                URL(it, "ipaid/api/sdk/")
                            } else {
                                URL(it, "ipaid/api/$version/sdk/")
                            },
                            offset = offsetStore.get(identity),
                            callback = callback
                        )
                        return
                    }

                    // Any lookup that yields no URL is reported as SERVER_NOT_FOUND, whatever the
                    // underlying error was.
                    callback.execute(Result.Failure(NetworkException.SERVER_NOT_FOUND))
                }
            })
        return request
    }

    /**
     * The recursive call passes shouldRetry = false, so one resolve makes at most two
     * token-and-identify rounds. The suppression covers the nested callbacks reusing the names
     * result and it.
     */
    @Suppress("NAME_SHADOWING")
    fun resolveOffsetting(
        identity: Identity, 
        apiURL: URL,
        offset: Long?, 
        shouldRetry: Boolean = true, 
        callback: ResultCallback<PortalDetails>
    ): Request {
        // This is a new request for each call. Its childRequest moves from the token call to the
        // identify call and then to any retry.
        val request = NestedRequest()
        request.childRequest = tokenResolver.resolve(
            identity = identity,
            offset = offset,
            callback = object: ResultCallback<String> {
                override fun execute(result: Result<String>) {
                    if (request.cancelled) {
                        return
                    }

                    result.value?.let { token ->
                        val headers = hashMapOf("Authorization" to "Bearer $token")
                        request.childRequest = userIdentifier.identify(
                            identity = identity, 
                            apiURL = apiURL, 
                            headers = headers,
                            callback = object: ResultCallback<String> {
                                override fun execute(result: Result<String>) {
                                    if (request.cancelled) {
                                        return
                                    }

                                    result.value?.let {
                                        callback.execute(
                                            Result.Success(
                                                PortalDetails(apiURL, headers, it)
                                            )
                                        )
                                        return
                                    }

                                    // On a 401 the server's date is used to correct the stored time offset, then retry once
                                    (result.throwable as? NetworkException)?.let {
                                        // If the server sent no date, no retry is possible, and
                                        // the error falls through to the failure below.
                                        it.date?.let { date ->
                                            if (shouldRetry && it.reason == NetworkException.Reason.INVALID_STATUS_CODE &&
                                                it.statusCode == 401
                                            ) {
                                                // The offset is the server time minus local time, in
                                                // milliseconds. For example, a server 5000 ms ahead
                                                // stores 5000. It is written before the retry so
                                                // that the retry reads it back.
                                                offsetStore.set(key = identity, value = date.time - Date().time)

                                                // The retry keeps the original callback, so the
                                                // caller still gets exactly one result. It becomes
                                                // this request's child so that cancelling still
                                                // reaches it.
                                                request.childRequest = resolveOffsetting(
                                                    identity = identity, 
                                                    apiURL = apiURL, 
                                                    offset = offsetStore.get(identity), 
                                                    shouldRetry = false,
                                                    callback = callback
                                                )
                                                return
                                            }
                                        }
                                    }

                                    // This covers non-401 errors, a second 401 and errors without
                                    // a NetworkException. A null throwable becomes UNKNOWN.
                                    callback.execute(Result.Failure(result.throwable ?: NetworkException.UNKNOWN))
                                }
                            }

                        )
                        return
                    }

                    // A token result with no value is always reported as INVALID_TOKEN.
                    callback.execute(Result.Failure(NetworkException.INVALID_TOKEN))
                }
            })
        return request
    }

}
