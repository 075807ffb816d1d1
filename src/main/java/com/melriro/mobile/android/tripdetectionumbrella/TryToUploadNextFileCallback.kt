/*
 * Enqueues FileUploader's upload request as unique work when told to start and reports it to
 * onNextWorkRequested; otherwise it only logs.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import androidx.work.ExistingWorkPolicy
import com.norsatia.android.log.Log

internal object TryToUploadNextFileCallback : (Boolean) -> Unit {
    override fun invoke(shouldStartWorker: Boolean) {
        if (shouldStartWorker) {
            FileUploader.uploadWorkRequest.run {
                // KEEP leaves any unfinished work under this name in place.
                FileUploader.workManager?.enqueueUniqueWork(
                        FileUploader.currentUploadWorkerTag,
                        ExistingWorkPolicy.KEEP, this
                )

                FileUploader.onNextWorkRequested(this)
            }
        } else
            Log.i(FileUploader.LOG_TAG, "Already Uploading file")
    }
}
