package com.melriro.mobile.android.common

import android.os.AsyncTask

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Date

/**
 * [RequestManager] implementation using native API
 * [HttpURLConnection].
 */
class HTTPConnectionRequestManager : RequestManager {

    //region Private API

    private enum class Method {
        GET,
        POST,
        DELETE
    }

    /**
     * body is null for GET, and then nothing is written.
     */
    private class RequestDetails(val method: Method, val url: URL, val headers: Map<String, String>, val body: ByteArray?)

    /**
     * [AsyncTask] implementation for setting up and executing
     * the request against the desired endpoint.
     */
    private class RequestTask(val callback: ResultCallback<ByteArray>): AsyncTask<RequestDetails, Void, Result<ByteArray>>(), Request {
        override fun doInBackground(vararg requestDetails: RequestDetails): Result<ByteArray>? {
            // A cancelled task, or one started without details, produces no result.
            if(isCancelled || requestDetails.isEmpty()) {
                return null
            }

            val details = requestDetails[0]

            return try {
                Result.Success(streamRequest(details))
            } catch(exception: SocketTimeoutException) {
                // A SocketTimeoutException without a message becomes TIMED_OUT. One with a message
                // becomes SERVER_NOT_FOUND.
                if (exception.message == null) {
                    Result.Failure(NetworkException.TIMED_OUT)
                } else {
                    Result.Failure(NetworkException.SERVER_NOT_FOUND)
                }
            } catch(exception: Exception) {
                Result.Failure(exception)
            }
        }

        /**
         * After the asynchronous task completes,
         * forward the resulting data to the provided [ResultCallback].
         */
        override fun onPostExecute(result: Result<ByteArray>) {
            callback.execute(result)
        }

        //region Support

        @Throws(Exception::class)
        private fun streamRequest(details: RequestDetails): ByteArray {
            // Wraps the connection with Firebase Performance monitoring so the request is
            // measured. The cast requires an http or https URL.
            val instrumentedConnection = FirebasePerfUrlConnection.instrument(details.url.openConnection())
            val connection: HttpURLConnection = instrumentedConnection as HttpURLConnection
            connection.apply {
                // Connect and read each time out after 30 s.
                readTimeout = 30_000
                connectTimeout = 30_000
                requestMethod = details.method.toString()
                for(key in details.headers.keys) {
                    setRequestProperty(key, details.headers[key])
                }
                doInput = true
                doOutput = details.body != null

                connect()
            }

            // The body must be written before responseCode is read, because reading the response
            // code completes the request.
            details.body?.let {
                val os = connection.outputStream
                os.write(it)
                os?.close()
            }

            // Response Code
            val responseCode: Int = connection.responseCode

            // Any status of 400 or above throws INVALID_STATUS_CODE with the status code. The
            // server Date header is included, or null when the header is missing or unparseable,
            // which yields the default -1.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                val dateHeaderValue = connection.getHeaderFieldDate("Date", -1)
                val serverDate = if (dateHeaderValue != -1L) Date(dateHeaderValue) else null
                throw NetworkException.INVALID_STATUS_CODE(responseCode, serverDate)
            }

            // Read data from response.
            try {
                val inputStream = connection.inputStream
                // A null input stream yields an empty byte array.
                return inputStream?.use {
                    readStream(inputStream)
                } ?: arrayOf<Byte>().toByteArray()
            }
            finally {
                // Disconnect runs whether reading succeeds or throws.
                connection.disconnect()
            }
        }

        @Throws(IOException::class)
        private fun readStream(stream: InputStream): ByteArray {
            var bufferSize = 1028
            var readLength: Int
            val outputStream = ByteArrayOutputStream()
            outputStream.use {
                val buffer: ByteArray = ByteArray(bufferSize)
                readLength = stream.read(buffer, 0, bufferSize)
                // read returns -1 at end of stream. Each chunk of up to bufferSize bytes is
                // appended to the output.
                while(readLength != -1) {
                    outputStream.write(buffer, 0, readLength)
                    readLength = stream.read(buffer, 0, bufferSize)
                }
            }

            return outputStream.toByteArray()
        }

        //endregion

        //region Request

        /**
         * Cancels the current task.
         */
        override fun cancel() {
            cancel(true)
        }

        //endregion
    }

    //endregion

    //region RequestManager API

    /**
     * Requests the data at the given url and delivers it as a ByteArray.
     *
     * @param url Endpoint to access.
     * @param callback Block receiving [Result<ByteArray>] as parameter.
     */
    override fun get(url: URL, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request {
        return request(Method.GET, url, null, headers, callback)
    }

    /**
     * Posts the given [body] to the specified [url].
     * [body] will be used as the `HTTP body` for the request.
     * Upon completion of the task, the [callback] block will be executed.
     *
     * @param url Endpoint to access.
     * @param body Body of the request.
     * @param callback Block receiving [Result<ByteArray>] as parameter.
     */
    override fun post(url: URL, body: ByteArray, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request {
        return request(Method.POST, url, body, headers, callback)
    }

    /**
     * Sends a DELETE request with the given [body] to the specified [url].
     * [body] will be used as the `HTTP body` for the request.
     * Upon completion of the task, the [callback] block will be executed.
     *
     * @param url Endpoint to access.
     * @param body Body of the request.
     * @param callback Block receiving [Result<ByteArray>] as parameter.
     */
    override fun delete(url: URL, body: ByteArray, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request {
        return request(Method.DELETE, url, body, headers, callback)
    }

    private fun request(method: Method, url: URL, body: ByteArray?, headers: Map<String, String>, callback: ResultCallback<ByteArray>): Request {
        val task = RequestTask(callback)
        // THREAD_POOL_EXECUTOR lets requests run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestDetails(method, url, headers, body))
        return task
    }

    //endregion

}
