package com.melriro.mobile.android.tripdetection

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

/**
 * Compress the data, using Gzip
 *
 * @return the compressed bytes
 * @throws IOException
 */
@Throws(IOException::class)
fun ByteArray.gzipped(): ByteArray =
    ByteArrayOutputStream(size).also {
        // close() writes the gzip trailer; toByteArray before it would miss the end of the stream.
        GZIPOutputStream(it).apply {
            write(this@gzipped)
            close()
        }
    }.run {
        // Closing a ByteArrayOutputStream has no effect.
        toByteArray().also { close() }
    }
