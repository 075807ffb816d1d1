package com.melriro.mobile.android.common

import java.io.File

/**
 * The SDK's folders: logs and trip files under one root.
 */
class Directories(val root: File) {
    val logs: File = File(root, "logs")

    val trips: File = File(root, "trips")
}
