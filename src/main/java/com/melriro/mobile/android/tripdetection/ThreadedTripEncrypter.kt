/*
 * Encrypts a trip away from the main thread. Each call starts a new background-priority thread
 * that turns the trip into CSV and encrypts its bytes with the given MessageEncrypter. The outcome
 * is then posted to the callback on the main looper.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.os.Handler
import android.os.Process
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException

class ThreadedTripEncrypter(private val messageEncrypter: MessageEncrypter) : TripEncrypter {

    override fun encrypt(trip: Trip, callback: ResultCallback<ByteArray>) {
        val context = Container.tripDetection.inject<Context>()
        val mainHandler = Handler(context.mainLooper)
        val thread = Thread(Runnable {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            log.i("Parsing Trip into CSV.")
            val string = trip.toCsvString()
            log.i("Beginning background encryption.")
            // Security, encoding and I/O errors become Result.Failure, so the callback still runs;
            // only the encryption step is inside the try, not the CSV step.
            val result = try {
                Result.Success(messageEncrypter.encrypt(string.toByteArray()))
            } catch (e: GeneralSecurityException) {
                Result.Failure(e)
            } catch (e: UnsupportedEncodingException) {
                Result.Failure(e)
            } catch (e: IOException) {
                Result.Failure(e)
            }
            // Posting through the main-looper Handler makes the callback run on the main thread.
            mainHandler.post {
                log.d("Completing background encryption.")
                callback.execute(result)
            }
        })
        thread.start()
    }
}
