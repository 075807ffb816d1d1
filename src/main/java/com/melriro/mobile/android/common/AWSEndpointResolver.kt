/*
 * Resolves a service base URL for an API key by building a per-endpoint SRV query name. If the URL
 * store already holds that query, the stored URL is returned; otherwise an SRV lookup runs and a
 * successful URL is stored under the same query before being passed on. Both public methods funnel
 * into one private path that differs only by endpoint.
 */
package com.melriro.mobile.android.common

import android.net.ConnectivityManager
import java.net.URL

class AWSEndpointResolver(private val srvLookup: SRVLookup,
                          private val urlStore: URLStore) : EndpointResolver {

    enum class Endpoint {
        PORTAL {
            override fun getService(): String = "drivesync-api"
        },
        GATEWAY {
            override fun getService(): String = "mobile-gw"
        };

        abstract fun getService(): String

        /**
         * Keys starting with lowercase "i" select the dev domain, and any other key selects the
         * prod domain.
         */
        private fun isDev(apiKey: String): Boolean = apiKey.startsWith("i")

        /**
         * For key "i42" and PORTAL, the query starts "_i42._drivesync-api._tcp." and ends with the
         * dev domain, while key "k42" gets the prod domain instead.
         */
        fun getQuery(apiKey: String): String =
                when (isDev(apiKey)) {
                    true -> "_$apiKey._${getService()}._tcp.eds.eng-dev.cloud.company.example"
                    false -> "_$apiKey._${getService()}._tcp.eds.eng-prod.cloud.company.example"
                }
    }

    override fun resolvePortalURL(connectivityManager: ConnectivityManager,
                                  apiKey: String,
                                  callback: ResultCallback<URL>) =
            resolveURL(connectivityManager, apiKey, Endpoint.PORTAL, callback)

    override fun resolveGatewayURL(connectivityManager: ConnectivityManager,
                                   apiKey: String,
                                   callback: ResultCallback<URL>) =
            resolveURL(connectivityManager, apiKey, Endpoint.GATEWAY, callback)

    private fun resolveURL(connectivityManager: ConnectivityManager,
                           apiKey: String,
                           endpoint: Endpoint,
                           callback: ResultCallback<URL>): Request {
        val query = endpoint.getQuery(apiKey)
        // A stored hit calls back synchronously, before this method returns, and hands back an
        // EmptyRequest because nothing is pending.
        urlStore.get(query)?.let { url ->
            callback.execute(Result.Success(url))
            return EmptyRequest()
        }

        return srvLookup.resolve(connectivityManager, query, object : ResultCallback<URL> {
            override fun execute(result: Result<URL>) {
                // An error result is forwarded unchanged and nothing is stored, so a later call
                // for the same query runs the lookup again.
                result.throwable?.let { callback.execute(result) }
                result.value?.let { url ->
                    urlStore.set(query, url)
                    callback.execute(Result.Success(url))
                }
            }
        })
    }
}
