/*
 * Prepares shared app state: sets the logging diagnostic flag, creates the working directories,
 * and registers the context, connectivity manager, directories, device identifier and token signer
 * in the common container. If the logger supports it, a seven-day INFO file log is also added.
 */
package com.melriro.mobile.android.common

import android.content.Context
import android.net.ConnectivityManager
import com.norsatia.android.log.DsLogLevel
import com.norsatia.android.log.DsLogManager

@JvmOverloads
fun initialize(
    context: Context,
    directories: Directories,
    deviceIdentifier: () -> DeviceIdentifier = { PersistentComposedDeviceIdentifier(directories) },
    tokenSignerFactory: Factory<TokenSigner>,
    isDiagnosticMode: Boolean = false,
) {
    DsLogManager.isDiagnosticMode = isDiagnosticMode
    // mkdirs creates the root and any missing parents first, because the single-level mkdir calls
    // for logs and trips fail when their parent is absent.
    directories.root.mkdirs()
    directories.logs.mkdir()
    directories.trips.mkdir()
    Container.common.inject { _, _ -> context }
    Container.common.inject { _, _ ->
        (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
    }
    (log as? LogAdder)?.add(LogType.File(DsLogLevel.INFO, directories.logs, 7))
    Container.common.inject { _, _ -> directories }
    Container.common.inject { _, _ -> deviceIdentifier() }
    Container.common.inject { _, _ -> tokenSignerFactory.make() }
}
