package com.melriro.mobile.android.common

import java.io.File
import java.util.UUID

/**
 * An identifier generated once and kept in a file under the root, so it is the same on every run.
 * It is made of letters, digits and dashes only, as it is used in URL paths and file names.
 */
class PersistentComposedDeviceIdentifier(private val directories: Directories) : DeviceIdentifier {

    override val current: String by lazy {
        synchronized(PersistentComposedDeviceIdentifier::class.java) {
            val file = File(directories.root, FILE_NAME)
            file.takeIf { it.isFile }?.readText()?.trim()?.takeIf { it.matches(SAFE) }
                    ?: UUID.randomUUID().toString().also {
                        directories.root.mkdirs()
                        file.writeText(it)
                    }
        }
    }

    private companion object {
        const val FILE_NAME = "device-identifier"
        val SAFE = Regex("[A-Za-z0-9-]+")
    }
}
