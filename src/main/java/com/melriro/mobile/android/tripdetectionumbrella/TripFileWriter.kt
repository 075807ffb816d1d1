/*
 * Writes raw trip payloads to the trips directory, one file per call. writeTripData asks TripType
 * which kind the bytes are, builds a name from the current device identifier, the current time in
 * milliseconds and that type's extension, then writes the bytes; any exception during the write is
 * logged and not rethrown.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import com.norsatia.android.log.Log
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import java.io.File
import java.io.FileOutputStream

internal class TripFileWriter {
    companion object {
        private val LOG_TAG = TripFileWriter::class.java.simpleName

        internal fun writeTripData(value: ByteArray, directories: Directories, deviceIdentifier: DeviceIdentifier) {
            val type = TripType.fromBytes(value)
            // File name format: <device ID>_<timestamp>_3.<extension>
            val fileName = "${deviceIdentifier.current}_${System.currentTimeMillis()}_3.${type.extension}"

            Log.d(LOG_TAG, "TripDataCallback hit. File: $fileName")
            val file = File(directories.trips, fileName)
            try {
                // use closes the stream even when write throws.
                FileOutputStream(file.absolutePath).use {
                    it.write(value)
                }
                Log.d(LOG_TAG, "Wrote to disk: $fileName")
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Error writing trip to disk: $e")
            }
        }
    }

    private enum class TripType {
        BETA {
            override val extension = "encrypted"
        },
        CRYPTRIP {
            override val extension = "cryptrip"
        };

        abstract val extension: String

        companion object {
            fun fromBytes(bytes: ByteArray): TripType {
                val contents = String(bytes)
                return when {
                    // The bytes are decoded with the platform default charset and must both start
                    // and end with the markers; anything else, including an empty array, becomes
                    // BETA.
                    contents.startsWith("-----BEGIN CRYPTO MESSAGE-----") && contents.endsWith("-----END CRYPTO MESSAGE-----") -> CRYPTRIP
                    else -> BETA
                }
            }
        }
    }
}
