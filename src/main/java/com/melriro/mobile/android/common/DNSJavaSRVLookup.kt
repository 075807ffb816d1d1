/*
 * Resolves an SRV query into a URL on a background AsyncTask and reports the result through a
 * callback on the main thread. resolve creates the task and posts a 30-second check on the main
 * looper. If the task has not finished by then, the check cancels it and reports a timeout
 * failure. The task then checks connectivity and looks up SRV records, using the active network's
 * DNS servers on Android O and later. It builds the URL from the first record's target and port. A
 * cancelled task delivers nothing through onPostExecute, so after a timeout the task's own result
 * never reaches the callback.
 */
package com.melriro.mobile.android.common

import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper

import java.net.URL

import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.ResolverConfig
import org.xbill.DNS.SRVRecord
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.TextParseException
import org.xbill.DNS.Type

class DNSJavaSRVLookup : SRVLookup {

    /**
     * Attempts to resolve the specified query string into a URL.
     *
     * @param callback Result callback block receiving [Result<URL>] as parameter.
     * @param query Query string to use for SRV resolution.
     */
    override fun resolve(connectivityManager: ConnectivityManager, query: String, callback: ResultCallback<URL>): Request {
        val task = LookupTask(connectivityManager, query, callback)

        // Runs on the main looper 30,000 ms after resolve; an unfinished task is cancelled and a
        // TimedOut failure goes to the callback.
        Handler(Looper.getMainLooper()).postDelayed({
            if (task.status != AsyncTask.Status.FINISHED) {
                task.cancel()
                callback.execute(Result.Failure(EndpointResolverException.TimedOut()))
            }

        }, 30_000)

        // The task is returned as a Request, so the caller can cancel it before the timer fires.
        task.execute()

        return task
    }

    private inner class LookupTask(
                                   val connectivityManager: ConnectivityManager,
                                   val query: String,
                                   val callback: ResultCallback<URL>): AsyncTask<Void, Void, Result<URL>?>(), Request {

        /**
         * A null result is skipped by onPostExecute, so a task cancelled before it runs produces
         * no callback.
         */
        override fun doInBackground(vararg params: Void?): Result<URL>? {
            if(isCancelled) {
                return null
            }

            if(!isNetworkAvailable(connectivityManager)) {
                return Result.Failure(EndpointResolverException.UnableToResolveURI())
            }

            try {
                val lookup = Lookup(query, Type.SRV)
                // Re-reads system resolver settings so that the default ExtendedResolver built
                // next uses the current configuration.
                ResolverConfig.refresh()
                lookup.setResolver(ExtendedResolver())

                // On Android O and later this replaces the default resolver with the active
                // network's DNS servers; otherwise the default stays.
                prepareLookup(connectivityManager, lookup)

                val first = lookup?.run()?.firstOrNull()

                // An empty or null answer from the lookup becomes a NoData failure.
                first ?: return Result.Failure(EndpointResolverException.NoData())

                val record = first as SRVRecord
                //Some SRV records have a trailing '.' that does not appear in the URL; remove it if present
                val host = record?.target.toString().replaceFirst(Regex("\\.\$"), "")
                val port = record.port
                // Any port ending in 443 selects https, e.g. 443 or 8443; 8080 gives http.
                val scheme = if (port % 1000 == 443) "https" else "http"

                val url = URL(scheme, host, port, "")
                return Result.Success(url)
            }
            catch(exception: TextParseException) {
                // A query that is not a valid DNS name ends up here.
                return Result.Failure(EndpointResolverException.UnableToResolveURI())
            }
            catch(exception: ArrayIndexOutOfBoundsException) {
                return Result.Failure(EndpointResolverException.UnableToResolveURI())
            }
        }

        override fun onPostExecute(result: Result<URL>?) {
            if(isCancelled) {
                return
            }

            result?.let {
                callback.execute(it)
            }
        }

        override fun cancel() {
            cancel(true)
        }
    }

    /**
     * Does nothing when the active network has no link properties, leaving the resolver set
     * earlier.
     */
    private fun prepareLookup(connectivityManager: ConnectivityManager,
                              lookup: Lookup) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val activeNetwork = connectivityManager.activeNetwork

            connectivityManager.getLinkProperties(activeNetwork)?.let {
                val resolvers = it.dnsServers.map { dns ->
                    SimpleResolver().apply {
                        setAddress(dns)
                    }
                }

                lookup.setResolver(ExtendedResolver(resolvers.toTypedArray()))
            }
        }
    }

    private fun isNetworkAvailable(connectivityManager: ConnectivityManager): Boolean {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Reports false when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

}
