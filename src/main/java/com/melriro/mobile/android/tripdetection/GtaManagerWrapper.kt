/*
 * Contract for the trip controller: enable takes callbacks for trip start and end times and for
 * raw trip bytes, and the interface also covers status reporting, disabling, Bluetooth fences and
 * external monitors.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.melriro.mobile.android.common.Callback
import java.util.Date

interface GtaManagerWrapper: TripController {

    fun enable(
        context: Context,
        tripStartCallback: Callback<Date>,
        tripEndCallback: Callback<Date>,
        tripDataCallback: Callback<ByteArray>
    )

    var tripStatusCallback: Callback<Status>?

    fun disable(context: Context)
    val isEnabled: Boolean

    fun getBluetoothTripDetector(context: Context): BluetoothFenceManager
    fun addMonitor(externalMonitor: ExternalMonitor)
}
