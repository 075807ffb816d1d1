package com.melriro.mobile.android.tripdetectionumbrella

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.norsatia.android.log.Log
import com.norsatia.android.trips.DsTripManager

/**
 * Example Bluetooth device manager
 *
 * Register and unregister bluetooth devices which can start a trip detection session.
 */
internal object BluetoothManager {

    /**
     * The simple class name doubles as the log tag for every message in this object.
     */
    private val LOG_TAG = BluetoothManager::class.java.simpleName

    /**
     * Register a new Bluetooth devices
     *
     * @param context Context
     * @param device BluetoothDevice
     */
    @Deprecated(message = "Use DsDeviceManager and BluetoothPairedAclProvider for Bluetooth devices instead")
    fun registerBluetoothDevice(context: Context, device: BluetoothDevice) {
        // The device's hardware address is written to the info log on every registration.
        Log.i(LOG_TAG, "Adding bluetooth device ${device.address}")
        // The detector is looked up on each call rather than held here, so all four methods act on
        // whatever the trip manager returns for this context.
        DsTripManager.getDeprecatedTripManagerAccess()
                .getBluetoothTripDetector(context)
                .addFence(context, device)
    }

    /**
     * Unregister bluetooth device
     *
     * @param context Context
     * @param device BluetoothDevice
     */
    @Deprecated(message = "Use DsDeviceManager and BluetoothPairedAclProvider for Bluetooth devices instead")
    fun unregisterBluetoothDevice(context: Context, device: BluetoothDevice) {
        Log.i(LOG_TAG, "Removing bluetooth device ${device.address}")
        DsTripManager.getDeprecatedTripManagerAccess()
                .getBluetoothTripDetector(context)
                .removeFence(context, device)
    }

    /**
     * Clear all registered Bluetooth devices
     *
     * @param context Context
     */
    @Deprecated(message = "Use DsDeviceManager and BluetoothPairedAclProvider for Bluetooth devices instead")
    fun clearBluetoothDevices(context: Context) {
        // Unlike removal of one device, this drops every registered fence at once.
        Log.i(LOG_TAG, "Removing all bluetooth devices ")
        DsTripManager.getDeprecatedTripManagerAccess()
                .getBluetoothTripDetector(context)
                .clear(context)
    }

    /**
     * Return registered bluetooth device
     *
     * @param context Context
     * @return List<String>
     */
    @Deprecated(message = "Use DsDeviceManager and BluetoothPairedAclProvider for Bluetooth devices instead")
    fun getRegisteredDevices(context: Context): List<String> {
        // toList() hands callers a separate list, so changes to it do not touch the detector's
        // registered fences.
        return DsTripManager.getDeprecatedTripManagerAccess()
                .getBluetoothTripDetector(context)
                .getFences(context)
                .toList()
    }
}
