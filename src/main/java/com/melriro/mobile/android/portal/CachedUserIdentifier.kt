/*
 * Looks up a user ID for an identity, using the UserIDStore when it has one and otherwise fetching
 * it from the API and saving it. On a store hit the callback runs before identify returns, which
 * then returns an EmptyRequest.
 */
package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.EmptyRequest
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import org.json.JSONException
import org.json.JSONObject
import java.net.URL

class CachedUserIdentifier(
    val requestManager: RequestManager,
    val userIDStore: UserIDStore
) : UserIdentifier {
    override fun identify(
        identity: Identity,
        apiURL: URL,
        headers: Map<String, String>,
        callback: ResultCallback<String>
    ): Request {
        val identifier = userIDStore[identity]
        return if (identifier == null) {
            // URL resolution is relative, so a base path ending in /v1/ gives /v1/identity, but
            // one ending in /v1 gives /identity.
            val url = URL(apiURL, "identity")
            requestManager.get(
                url,
                headers,
                object : ResultCallback<ByteArray> {
                    override fun execute(result: Result<ByteArray>) {
                        val body: JSONObject? = result.value?.let {
                            try { JSONObject(String(it)) } catch (e: JSONException) { null }
                        }
                        // isNull is true for an absent key or a JSON null, so either, like a
                        // missing or unparseable body, leaves userId null.
                        val userId: String? = body?.takeUnless { it.isNull("userId") }?.optString("userId")
                        if (userId == null) {
                            // A transport error is passed on when present; a response without a
                            // usable userId fails as NetworkException.UNKNOWN.
                            val exception = result.throwable ?: NetworkException.UNKNOWN
                            callback.execute(Result.Failure(exception))
                        } else {
                            // Saving before the callback lets later calls for this identity skip
                            // the network.
                            userIDStore[identity] = userId
                            val success = Result.Success(userId)
                            callback.execute(success)
                        }
                    }
                }
            )
        } else {
            val success = Result.Success(identifier)
            callback.execute(success)
            EmptyRequest()
        }
    }
}
