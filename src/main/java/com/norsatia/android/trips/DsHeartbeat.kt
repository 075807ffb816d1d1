/*
 * Schedules a periodic heartbeat through WorkManager and sends it from a background worker.
 * startHeartbeat enqueues one unique periodic request that carries the identity's apiKey and
 * externalReferenceID as input data, and stopHeartbeat cancels that request by the same name. On
 * each run, HeartbeatWorker rebuilds the Identity from that data, has HeartbeatBuilder attach a
 * JSON list of granted and missing permissions, and turns the sender's callback into a success or
 * failure result.
 */
package com.norsatia.android.trips

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.gateway.HeartbeatSend
import com.melriro.mobile.android.gateway.HeartbeatSender
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DsHeartbeat {

    internal val LOG_TAG: String = DsHeartbeat::class.java.simpleName
    /**
     * The fully qualified name is both the tag and the unique work name, so start and stop act on
     * the same work.
     */
    private val WORKER_TAG: String = DsHeartbeat::class.java.name
    /**
     * Keys written by startHeartbeat and read back in doWork; the two must match.
     */
    private const val API_KEY = "apiKey"
    private const val EXTERNAL_REFERENCE_ID = "externalReferenceID"

    /**
     * Start sending the heartbeat at the interval.
     *
     * @param context the context
     * @param identity the identity
     * @param intervalMillis the interval in milliseconds between heartbeats
     */
    fun startHeartbeat(context: Context, identity: Identity, intervalMillis: Long) {
        // WorkManager raises a periodic interval below its minimum of 15 minutes up to that
        // minimum.
        val constraints = PeriodicWorkRequest.Builder(HeartbeatWorker::class.java, intervalMillis, TimeUnit.MILLISECONDS)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(30, TimeUnit.SECONDS)
                .addTag(WORKER_TAG)
                // The identity goes with the persisted work, so a run in a restarted process has it.
                .setInputData(Data.Builder().putString(API_KEY, identity.apiKey).putString(EXTERNAL_REFERENCE_ID, identity.externalReferenceID).build())
                .build()
        // REPLACE cancels any heartbeat already scheduled and enqueues this one, so the latest
        // identity and interval win.
        WorkManager.getInstance(context.applicationContext)
                .enqueueUniquePeriodicWork(WORKER_TAG, ExistingPeriodicWorkPolicy.REPLACE, constraints)
        // Integer division drops the remainder: 90500 ms logs as 90 seconds.
        Log.i(LOG_TAG, "Heartbeat started: every ${intervalMillis / 1000} seconds")
    }

    /**
     * Stop sending the heartbeat
     */
    fun stopHeartbeat(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(WORKER_TAG)
        Log.i(LOG_TAG, "Heartbeat stopped")
    }

    class HeartbeatWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): ListenableWorker.Result {
            // suspendCoroutine turns the sender's callback into the worker's result, so the run
            // stays suspended until execute is called.
            return suspendCoroutine { continuation ->
                val send: HeartbeatSend = HeartbeatSender()
                // The !! throws a NullPointerException if the input data lacks either key.
                val identity = Identity(inputData.getString(API_KEY)!!, inputData.getString(EXTERNAL_REFERENCE_ID)!!)
                HeartbeatBuilder(applicationContext, send).send(identity,
                        object: ResultCallback<ByteArray> {
                            override fun execute(result: com.melriro.mobile.android.common.Result<ByteArray>) {
                                val throwable = result.throwable

                                // A non-null throwable alone decides failure. A failed run of
                                // periodic work still leaves the next period scheduled.
                                if (throwable != null) {
                                    Log.e(LOG_TAG, "Failed to send heartbeat", throwable)
                                    continuation.resume(ListenableWorker.Result.failure())
                                } else {
                                    Log.i(LOG_TAG, "Heartbeat sent")
                                    continuation.resume(ListenableWorker.Result.success())
                                }
                            }
                        })
            }
        }
    }

    /**
     * The sender parameter has a default, so a caller can pass any HeartbeatSend in its place.
     */
    internal class HeartbeatBuilder constructor(val context: Context, val heartbeatSender: HeartbeatSend = HeartbeatSender()) {

        fun send(identity: Identity, callback: ResultCallback<ByteArray>) {
            // The user id is always null, and the diagnostics are null when the JSON could not be
            // built.
            this.heartbeatSender.sendHeartbeat(identity, this.getUserId(), getDiagnostics(), callback)
        }

        /**
         * Produces, for example, {"permissionsAvailable":[...],"permissionsMissing":[...]} on one
         * line, or null on a JSONException.
         */
        private fun getDiagnostics(): String? {
            val json = JSONObject()

            return try {
                json.put("permissionsAvailable", JSONArray(DummyDsPermissionManager.getAvailablePermissions(context)))
                json.put("permissionsMissing", JSONArray(DummyDsPermissionManager.getMissingPermissions(context)))
                val result = json.toString()
                // Any newline in the serialized text becomes a space.
                result.replace("\n", " ")

            } catch (e: JSONException) {
                Log.e(LOG_TAG, "Build JSON", e)
                null
            }
        }

        private fun getUserId(): String? {
            // No user id is sent with the heartbeat
            return null
        }
    }

    @Deprecated("Use the real DsPermissionManager")
    private object DummyDsPermissionManager {
        /**
         * Entries are null below Android Q and are dropped by filterNotNull. Before Q, activity
         * recognition is checked through the Play services permission string instead.
         */
        private val TYPICAL_PERMISSIONS: List<String?> = listOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION else null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACTIVITY_RECOGNITION else
                "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Manifest.permission.FOREGROUND_SERVICE
        )

        /**
         * This filter and the one in getAvailablePermissions test the opposite condition, so each
         * permission on the list lands in exactly one of the two results.
         */
        fun getMissingPermissions(context: Context): List<String> {
            return TYPICAL_PERMISSIONS.filterNotNull()
                .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        }

        fun getAvailablePermissions(context: Context): List<String> {
            return TYPICAL_PERMISSIONS.filterNotNull()
                .filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        }
    }
}
