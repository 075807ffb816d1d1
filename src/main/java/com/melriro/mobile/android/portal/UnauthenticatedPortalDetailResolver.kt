/*
 * Resolves portal details without any token. It looks up the portal base URL, resolves the fixed
 * ipaid/api/sdk/ path against it, and reports empty headers and an empty user ID.
 */
package com.melriro.mobile.android.portal

import android.net.ConnectivityManager
import com.melriro.mobile.android.common.EndpointResolver
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import java.net.URL

class UnauthenticatedPortalDetailResolver(
    private val endpointResolver: EndpointResolver,
    private val connectivityManager: ConnectivityManager
) : PortalDetailsResolver {

    override fun resolve(
        identity: Identity,
        callback: ResultCallback<PortalDetails>,
        version: String?
    ): Request {
        // The callback checks this request's cancelled flag, so cancelling it suppresses the
        // result.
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
                        val apiURL = URL(it, "ipaid/api/sdk/")
                        // The headers map and user ID are empty, so composers built on these
                        // details send no Authorization header and get an empty user ID.
                        callback.execute(Result.Success(PortalDetails(apiURL, hashMapOf(), "")))
                        return
                    }

                    // A lookup that yields no URL is always reported as SERVER_NOT_FOUND.
                    callback.execute(Result.Failure(NetworkException.SERVER_NOT_FOUND))
                }
            })
        return request
    }
}
