/*
 * Decides whether an upload worker should start by fetching WorkManager's infos for the current
 * unique work tag, awaiting that future without blocking, and passing them to
 * FileUploader.checkWorkStatus along with onComplete.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import androidx.work.DirectExecutor
import androidx.work.WorkInfo
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun shouldStartUploadWorker(onComplete: (Boolean) -> Unit) {
    // With no tag set, onComplete gets true at once without querying WorkManager.
    if (FileUploader.currentUploadWorkerTag == "")  onComplete(true)
    else {
        val listenableFuture = FileUploader.workManager?.getWorkInfosForUniqueWork(FileUploader.currentUploadWorkerTag)
        val workInfoList: MutableList<WorkInfo>? = if (listenableFuture?.isDone == true) {
            try {
                listenableFuture.get()
            } catch (throwable: ExecutionException) {
                // Rethrows the future's underlying failure rather than its wrapper.
                throw throwable.cause ?: throwable
            }
        } else {
            // Suspend until the future completes, resuming on the completing thread
            listenableFuture?.let { future ->
                suspendCancellableCoroutine { continuation ->
                    future.addListener(AwaitListenerRunnable(continuation, future), DirectExecutor.INSTANCE)
                }
            }
        }

        // A null workManager reaches here with a null list.
        FileUploader.checkWorkStatus(workInfoList, onComplete)
    }
}
