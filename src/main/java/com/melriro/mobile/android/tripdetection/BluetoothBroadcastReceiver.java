/*
 * Records Bluetooth ACL links from system broadcasts in a persisted set of device addresses,
 * adding on connect, removing on disconnect and clearing the set after boot. A connect from an
 * address that BluetoothMonitor lists as monitored is relayed as an app-local broadcast, which
 * BluetoothMonitor's runtime receiver turns into a motion report.
 */
package com.melriro.mobile.android.tripdetection;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norsatia.android.log.Log;

import java.util.HashSet;
import java.util.Set;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    /**
     * BluetoothMonitor's runtime receiver filters on this exact action string, so both sides must
     * stay in step.
     */
    static final String BLUETOOTH_CONNECTED_BROADCAST =
            "com.melriro.mobile.android.tripdetection.BluetoothBroadcastReceiver";

    private static final String CONNECTED_BLUETOOTH_PREF = "cidd.idbr.connected";
    private static final String LOG_TAG = BluetoothBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action == null)
            return;

        Log.d(LOG_TAG, "Received broadcast " + intent.getAction());

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                onBluetoothDeviceChange(context, device, true);

                // Runs after the connected set is updated, so every device is recorded; only a
                // non-null monitored device triggers the relay.
                if (device != null && BluetoothMonitor.isMonitoredDevice(context, device.getAddress())) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent(BLUETOOTH_CONNECTED_BROADCAST));
                }

                break;

            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                onBluetoothDeviceChange(context, device, false);
                break;

            case Intent.ACTION_BOOT_COMPLETED:
                // Passes null as the set; getConnectedDevices treats a null stored set as empty.
                ImsPreferences.putStringSet(context, CONNECTED_BLUETOOTH_PREF, null);
                break;
        }
    }

    /**
     * A null device is ignored; because the addresses are a set, a repeated connect or a
     * disconnect of an unknown address changes nothing.
     */
    private static void onBluetoothDeviceChange(Context context, BluetoothDevice device, boolean isConnected) {

        if (device != null) {
            Log.d(LOG_TAG, "Update " + device + " connected: " + isConnected);

            HashSet<String> connectedList = getConnectedDevices(context);

            if (isConnected) {
                connectedList.add(device.getAddress());
            }
            else {
                connectedList.remove(device.getAddress());
            }

            ImsPreferences.putStringSet(context, CONNECTED_BLUETOOTH_PREF, connectedList);
        }
    }

    /**
     * Returns a fresh copy, or an empty set, so callers may change it without touching the stored
     * value.
     */
    static HashSet<String> getConnectedDevices(Context context) {
        HashSet<String> connectedList;

        Set<String> connectedListSet = ImsPreferences.getStringSet(context, CONNECTED_BLUETOOTH_PREF);
        if (connectedListSet != null)
            connectedList = new HashSet<>(connectedListSet);
        else
            connectedList = new HashSet<>();

        return connectedList;
    }
}
