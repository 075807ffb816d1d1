/*
 * Runs as a WorkManager coroutine job that reads its upload service and trip directory from
 * FileUploader's shared state, so both must be set before WorkManager runs it; each upload's
 * callback becomes a suspension, so files go up one at a time.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.Result as SdkResult
import com.melriro.mobile.android.common.ResultCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Sends every trip file through the uploader's [com.melriro.mobile.android.gateway.UploadRequest],
 * oldest first, deleting each one the gateway accepted. A refused upload leaves the file and asks
 * WorkManager to retry later.
 */
class UploadWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val service = FileUploader.uploadService
        val directory = FileUploader.tripsDirectory
        // Either one missing ends the job as failed, which WorkManager does not retry, unlike a
        // refused upload below.
        if (service == null || directory == null) {
            Log.e(FileUploader.LOG_TAG, "No upload service or trip directory, nothing uploaded")
            return Result.failure()
        }
        for (file in FileUploader.tripFiles(directory)) {
            Log.i(FileUploader.LOG_TAG, "Uploading ${file.name}")
            // Suspends until the callback delivers the result, so the next file starts only after
            // this one is answered.
            val result: SdkResult<ByteArray> = suspendCancellableCoroutine { continuation ->
                val request = service.upload(file, ResultCallback { continuation.resume(it) })
                // If WorkManager stops the job mid-upload, the pending request is cancelled with
                // it.
                continuation.invokeOnCancellation { request.cancel() }
            }
            val throwable = result.throwable
            if (throwable != null) {
                Log.e(FileUploader.LOG_TAG, "Upload of ${file.name} failed", throwable)
                // Stops at the first refused file, leaving it and every later file for the retried
                // run.
                return Result.retry()
            }
            // A failed delete is only logged; the upload still counts as done.
            if (!file.delete()) Log.e(FileUploader.LOG_TAG, "Could not delete ${file.name}")
            Log.i(FileUploader.LOG_TAG, "Uploaded ${file.name}")
        }
        // Also reached at once when there are no trip files.
        return Result.success()
    }
}
