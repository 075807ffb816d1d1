/*
 * Calls portal endpoints and turns their JSON responses into typed values for asynchronous
 * callbacks. The get, post and delete helpers each pick an HTTP method and a response handler,
 * then pass control to doRequest. doRequest first resolves PortalDetails for the identity. It then
 * builds the URL and merged headers through the URLComposer and sends the call through getResult
 * and the RequestManager. Finally it hands the raw bytes to the handler, which parses them and
 * invokes the caller's callback. Both asynchronous stages share one NestedRequest, so once it is
 * cancelled, neither stage delivers a result to the caller.
 */
package com.melriro.mobile.android.portal

import com.norsatia.android.log.Log
import com.google.gson.GsonBuilder
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.NetworkException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.common.toList
import com.melriro.mobile.android.common.toMap
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The identity, resolver and request manager are fixed at construction and shared by every request
 * this instance makes.
 */
abstract class SerializableService internal constructor(
        private val identity: Identity,
        private val portalDetailsResolver: PortalDetailsResolver,
        private val requestManager: RequestManager
) {

    /**
     * This is the only helper that forwards a version to portal resolution; the other helpers
     * resolve with a null version.
     */
    internal fun <T> getResource(
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<T>,
            version: String? = null,
    ): Request =
            requestValue(Method.GET, urlComposer, serializer, callback, version)

    internal fun <T> getCollection(
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<List<T>>,
    ): Request =
            requestCollection(Method.GET, urlComposer, serializer, callback)

    internal fun <T> post(
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<T>,
    ): Request =
            requestValue(Method.POST, urlComposer, serializer, callback)

    internal fun <T> postCollection(
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<List<T>>,
    ): Request =
            requestCollection(Method.POST, urlComposer, serializer, callback)

    /**
     * The serializer is optional here; without one, the callback receives Success(null) whatever
     * the response body holds.
     */
    internal fun <T> delete(
            urlComposer: URLComposer,
            serializer: ((Map<String, Any>) -> T)?,
            callback: ResultCallback<T?>,
    ): Request =
            doRequest(
                    Method.DELETE,
                    urlComposer,
                    serializer,
                    callback,
                    handler = object : ServiceRequest<T, T?> {
                        override fun processResult(
                                value: ByteArray,
                                serializer: ((Map<String, Any>) -> T)?,
                                callback: ResultCallback<T?>,
                        ) {
                            if (serializer == null) {
                                callback.execute(Result.Success(null))
                                return
                            }

                            // An empty body becomes an empty map, while a non-empty body that is
                            // not a JSON object ends in Failure with the JSONException.
                            val body = try {
                                if (value.isNotEmpty())
                                    JSONObject(String(value)).toMap()
                                else
                                    mapOf()
                            } catch (e: JSONException) {
                                callback.execute(Result.Failure(e))
                                return
                            }

                            callback.execute(Result.Success(serializer(body)))
                        }
                    },
            )

    /**
     * Parses the response leniently, so any non-object text still reaches the serializer instead
     * of failing.
     */
    internal fun <T> requestValue(
            method: Method,
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<T>,
            version: String? = null,
    ): Request =
            doRequest(
                    method,
                    urlComposer,
                    serializer,
                    callback,
                    version,
                    object : ServiceRequest<T, T> {
                        // Uses the captured serializer and callback; doRequest passes these same
                        // objects back in as the parameters.
                        override fun processResult(
                                value: ByteArray,
                                handlerSerializer: ((Map<String, Any>) -> T)?,
                                handlerCallback: ResultCallback<T>,
                        ) {
                            // Bodies that are not a JSON object are passed on under the "value" key
                            val body = if (value.isEmpty())
                                mapOf()
                            else
                                try {
                                    JSONObject(String(value)).toMap()
                                } catch (e: JSONException) {
                                    // For example, a plain-text body ok reaches the serializer as
                                    // mapOf("value" to "ok"); a JSON array body is also wrapped
                                    // this way as text.
                                    mapOf("value" to String(value))
                                }

                            // Parsing cannot fail on this path, so no Failure is produced here;
                            // only the serializer itself can throw.
                            callback.execute(Result.Success(serializer(body)))
                        }
                    },
            )

    internal fun <T> requestCollection(
            method: Method,
            urlComposer: URLComposer,
            serializer: (Map<String, Any>) -> T,
            callback: ResultCallback<List<T>>,
    ): Request =
            doRequest(
                    method,
                    urlComposer,
                    serializer,
                    callback,
                    handler = object : ServiceRequest<T, List<T>> {
                        override fun processResult(
                                value: ByteArray,
                                handlerSerializer: ((Map<String, Any>) -> T)?,
                                handlerCallback: ResultCallback<List<T>>,
                        ) {
                            // The body must be a JSON array: empty bytes give an empty list, and
                            // anything else ends in Failure with the JSONException.
                            val body = try {
                                if (value.isNotEmpty())
                                    JSONArray(String(value)).toList()
                                else
                                    listOf()
                            } catch (e: JSONException) {
                                callback.execute(Result.Failure(e))
                                return
                            }

                            // Each element is passed to the serializer as a map, in array order;
                            // the cast is unchecked only on the generic key and value types.
                            @Suppress("UNCHECKED_CAST")
                            callback.execute(Result.Success(body.map { serializer(it as Map<String, Any>) }))
                        }
                    },
            )

    /**
     * Runs in two stages: childRequest first holds the resolver request and is then replaced by
     * the HTTP request once the details arrive. The returned NestedRequest therefore lets the
     * caller cancel whichever stage is pending.
     */
    private fun <T, R> doRequest(
            method: Method,
            urlComposer: URLComposer,
            serializer: ((Map<String, Any>) -> T)?,
            callback: ResultCallback<R>,
            version: String? = null,
            handler: ServiceRequest<T, R>,
    ): Request {
        val request = NestedRequest()
        request.childRequest =
                portalDetailsResolver.resolve(identity, object : ResultCallback<PortalDetails> {
                    override fun execute(result: Result<PortalDetails>) {
                        // If the request was cancelled during resolution, the result is dropped
                        // silently and the caller's callback is never invoked.
                        if (request.cancelled) return
                        val portalDetails = result.value
                        when (portalDetails) {
                            // A missing value counts as failure: the resolver's throwable is
                            // forwarded, or NetworkException.UNKNOWN is used if there is none.
                            null -> {
                                callback.execute(
                                        Result.Failure(result.throwable ?: NetworkException.UNKNOWN)
                                )
                                return
                            }
                        }
                        // Both an exception thrown by convert and a null result end the call with
                        // MALFORMED_REQUEST before any network request is made.
                        val url = runCatching { urlComposer.convert(portalDetails) }.getOrNull() ?: run {
                            callback.execute(Result.Failure(NetworkException.MALFORMED_REQUEST))
                            return
                        }
                        // Composer headers are applied after portal headers, so the composer wins
                        // on a duplicate key; for example, portal Accept=a with composer Accept=b
                        // sends b.
                        val headers = mutableMapOf<String, String>().apply {
                            putAll(portalDetails.headers)
                            urlComposer.headers?.also(::putAll)
                        }

                        // When tracing is on, the URL, the body decoded as text and all headers as
                        // pretty-printed JSON from Gson are written to the debug log.
                        if (isDebug == true) {
                            Log.d(LOG_TAG, "Request URL: $url")
                            urlComposer.body?.let {
                                Log.d(LOG_TAG, "Request body: ${String(it)}")
                            }
                            Log.d(
                                    LOG_TAG,
                                    "Request headers: ${
                                        GsonBuilder().setPrettyPrinting()
                                                .create().toJson(headers).toString()
                                    }"
                            )
                        }

                        request.childRequest = getResult(method, url, headers, urlComposer.body,
                                object : ResultCallback<ByteArray> {
                                    override fun execute(result: Result<ByteArray>) {
                                        // The result is logged before the cancellation check, so
                                        // responses to cancelled calls still appear in the trace.
                                        if (isDebug == true) {
                                            Log.d(LOG_TAG, "Result: $result")
                                        }

                                        if (request.cancelled) return
                                        // Missing bytes count as failure: the transport throwable
                                        // is forwarded, with MALFORMED_REQUEST as the fallback.
                                        when (val value = result.value) {
                                            null -> {
                                                callback.execute(Result.Failure(
                                                        result.throwable
                                                                ?: NetworkException.MALFORMED_REQUEST
                                                ))
                                                return
                                            }
                                            else ->
                                                handler.processResult(value, serializer, callback)
                                        }
                                    }
                                })
                    }
                }, version)

        // The caller cancels through this handle; results reach the caller only through callback.
        return request
    }

    /**
     * Maps Method to the RequestManager call: GET ignores body, while POST and DELETE send an
     * empty byte array when body is null.
     */
    fun getResult(
            method: Method,
            url: URL,
            headers: Map<String, String>,
            body: ByteArray?,
            callback: ResultCallback<ByteArray>,
    ) =
            when (method) {
                Method.GET -> requestManager.get(url, headers, callback)
                Method.POST -> requestManager.post(url, body ?: ByteArray(0), headers, callback)
                Method.DELETE -> requestManager.delete(url, body ?: ByteArray(0), headers, callback)
            }

    enum class Method {
        GET,
        POST,
        DELETE
    }

    /**
     * A strategy for each helper that turns raw response bytes into the callback's result type R,
     * where T is what the serializer produces.
     */
    private interface ServiceRequest<T, R> {
        fun processResult(
                value: ByteArray,
                serializer: ((Map<String, Any>) -> T)?,
                callback: ResultCallback<R>,
        )
    }

    companion object {
        private val LOG_TAG = SerializableService::class.simpleName
        /**
         * This flag lives in the companion object, so it is shared by every SerializableService
         * instance rather than set per service.
         */
        internal var isDebug: Boolean = false

        /**
         * Turns request and response debug logging on or off for all services at once.
         */
        fun enableTrace(isEnabled: Boolean) {
            isDebug = isEnabled
        }
    }
}
