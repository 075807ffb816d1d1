package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.ResultCallback
import java.io.File

/**
 * Uploads one trip file to the gateway; the callback gets the gateway's reply.
 */
interface UploadRequest {
    fun upload(file: File, callback: ResultCallback<ByteArray>): Request
}
