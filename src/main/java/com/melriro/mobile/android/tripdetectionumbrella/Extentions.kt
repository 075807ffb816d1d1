package com.melriro.mobile.android.tripdetectionumbrella

import java.io.File

/**
 * Extract the full extension of a file, handling any number of '.' (dot) in the filename
 *
 * @return file extension
 */
internal val File.fullExtension: String
    get() {
        val parts = this.name.split(".")
            .toMutableList()
        // Everything after the first dot is kept: "a.tar.gz" gives "tar.gz", a name with no dot
        // gives "".
        parts.removeAt(0)
        return parts.joinToString(".")
    }

/**
 * Get files at this path, ignore directories
 */
internal val File.files: Array<File>
    get() = if (!this.isDirectory) {
        // A plain file or missing path yields an empty array.
        arrayOf()
    } else {
        listFiles { file ->
            file.isFile
        }
    }
