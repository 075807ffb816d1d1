/*
 * Declares an uploader contract: initialize takes a context, the Wi-Fi-only flag and an optional
 * UploadRequest and returns a FileUploader; the other members cover counting, uploading, deleting
 * and disabling.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import android.content.Context
import com.melriro.mobile.android.gateway.UploadRequest
import java.io.File

/**
 * Interface defining base level functions.
 */
interface Uploader {
    var isUploadWiFiOnly: Boolean
    val tripsToUpload: Int

    fun initialize(context: Context, isUploadWiFiOnly: Boolean, uploadService: UploadRequest?): FileUploader

    fun count(directory: File): Int
    fun delete()
    fun disable()
    fun upload()
}
