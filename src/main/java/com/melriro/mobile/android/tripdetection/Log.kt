/*
 * Provides the package-wide Logger, resolved once on first use through the dependency container,
 * or a no-op logger under Robolectric.
 */
package com.melriro.mobile.android.tripdetection

import android.os.Build
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Logger

val log: Logger by lazy {
    if ("robolectric" != Build.FINGERPRINT) {
        // Walk the container chain until one provides a Logger
        val tripDetection = Container.tripDetection
        val args = arrayOf<Any?>()
        val name = Logger::class.java.canonicalName ?: Logger::class.java.toString()
        var container: Container? = tripDetection
        while (container != null) {
            @Suppress("UNCHECKED_CAST")
            val factory = container.injections[name] as ((Container, List<Any?>) -> Any?)?
            val logger = factory?.invoke(tripDetection, args.asList()) as? Logger
            if (logger != null) {
                return@lazy logger
            }
            container = container.parent
        }
        throw InjectionException.UNDEFINED
    } else NoOpLogs.getInstance()
}
