/*
 * A process-wide uploader. initialize stores the Wi-Fi preference and the upload service and binds
 * WorkManager. upload hands shouldStartUploadWorker to a coroutine on the Default dispatcher.
 * uploadWorkRequest builds a one-time UploadWorker job, tagged with the unique work name and
 * limited to unmetered or any connected network. Trip files are found by extension in the
 * container's trips directory and handled in name order.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Directories
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.gateway.UploadRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uploads the trip files of [Directories.trips] in the background, one unique WorkManager job at a
 * time, over Wi-Fi only when asked.
 */
object FileUploader : Uploader {
    val LOG_TAG: String = FileUploader::class.java.simpleName

    /**
     * Trip files are named <device>_<time>_3.<extension>; only these extensions are uploaded.
     */
    internal val TRIP_EXTENSIONS = setOf("cryptrip", "encrypted")
    private const val UPLOAD_WORK_NAME = "com.melriro.mobile.android.tripdetectionumbrella.FileUploader.upload"

    override var isUploadWiFiOnly: Boolean = false
    /**
     * Set to the unique work name by initialize, and used both as the job tag and as the name that
     * disable cancels.
     */
    var currentUploadWorkerTag: String = ""
    var workManager: WorkManager? = null
    var onNextWorkRequested: (OneTimeWorkRequest) -> Unit = NoOpWorkRequestListener

    /**
     * Null until initialized with an identity; the worker then has nothing to upload through.
     */
    internal var uploadService: UploadRequest? = null

    private val scope by lazy { CoroutineScope(Dispatchers.Default) }

    internal val tripsDirectory: File?
        get() = Container.common.find<Directories>()?.trips

    /**
     * 0 when no Directories is registered in the container.
     */
    override val tripsToUpload: Int
        get() = tripsDirectory?.let { count(it) } ?: 0

    override fun initialize(context: Context, isUploadWiFiOnly: Boolean, uploadService: UploadRequest?): FileUploader {
        this.isUploadWiFiOnly = isUploadWiFiOnly
        this.uploadService = uploadService
        workManager = WorkManager.getInstance(context.applicationContext)
        currentUploadWorkerTag = UPLOAD_WORK_NAME
        return this
    }

    override fun count(directory: File): Int = tripFiles(directory).size

    internal fun tripFiles(directory: File): List<File> =
        directory.files.filter { it.fullExtension.substringAfterLast('.') in TRIP_EXTENSIONS }.sortedBy { it.name }

    override fun delete() {
        // A file that fails to delete is logged and left, and the rest are still tried.
        tripsDirectory?.let { directory ->
            tripFiles(directory).forEach { file ->
                if (!file.delete()) Log.e(LOG_TAG, "Could not delete ${file.name}")
            }
        }
    }

    override fun disable() {
        // Does nothing before initialize, because workManager is still null then.
        workManager?.cancelUniqueWork(currentUploadWorkerTag)
    }

    override fun upload() {
        scope.launch {
            shouldStartUploadWorker(TryToUploadNextFileCallback)
        }
    }

    /**
     * A new request is built on each read, so a changed isUploadWiFiOnly applies to the next job:
     * UNMETERED when Wi-Fi only, otherwise any connection.
     */
    val uploadWorkRequest: OneTimeWorkRequest
        get() = OneTimeWorkRequest.Builder(UploadWorker::class.java)
            .setConstraints(Constraints.Builder()
                .setRequiredNetworkType(if (isUploadWiFiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
                .build())
            .addTag(currentUploadWorkerTag)
            .build()

    /**
     * A new worker starts only when no upload work is waiting or running.
     */
    fun checkWorkStatus(list: MutableList<WorkInfo>?, onComplete: (Boolean) -> Unit) {
        // A null or empty list, or one where every job succeeded, failed or was cancelled, gives
        // true. A single enqueued, blocked or running job gives false.
        onComplete(list == null || list.all { it.state.isFinished })
    }
}
