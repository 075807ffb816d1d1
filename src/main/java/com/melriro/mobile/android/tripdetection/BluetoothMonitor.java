/*
 * Reports a vehicle signal when a monitored Bluetooth device connects. start enables
 * BluetoothBroadcastReceiver and registers a LocalBroadcastManager receiver for its relay action,
 * and each relay calls onMotionDetected with value 3; stop undoes both. Static helpers keep the
 * monitored address list in preferences by reading a copy, changing it and writing it back, and
 * BluetoothBroadcastReceiver reads the same list to decide whether to relay.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norsatia.android.log.Log;

import java.util.HashSet;
import java.util.Set;

public class BluetoothMonitor extends Monitor {

    private static final String LOG_TAG = BluetoothMonitor.class.getSimpleName();
    /**
     * Preference key for the monitored address set, kept apart from the connected set the receiver
     * stores.
     */
    private static final String MONITOR_BLUETOOTH_PREF = "cidd.idbr.address";

    private BroadcastReceiver bluetoothBroadcastReceiver;

    @Override
    public void start(Context context, long initialTime, Object... args) {

        Log.d("Monitor", "Bluetooth monitor started");

        try {
            // A failure to enable is only logged and start continues, so the local receiver is
            // still registered.
            enableReceiver(context, BluetoothBroadcastReceiver.class);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Enable Bluetooth receiver", e);
        }

        // Create a local BroadcastReceiver so when a monitored bluetooth
        // device connects, we report 'high confidence' of being in a vehicle.
        bluetoothBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.e(LOG_TAG, "Report CONFIDENCE_HIGH, monitored device connected");

                mMonitorCallbacks.onMotionDetected(
                        BluetoothMonitor.this,
                        3);
            }
        };

        // Registration holds mLock, the same lock stop holds while unregistering.
        synchronized (mLock) {
            LocalBroadcastManager.getInstance(context).registerReceiver(bluetoothBroadcastReceiver, new IntentFilter(BluetoothBroadcastReceiver.BLUETOOTH_CONNECTED_BROADCAST));
        }
    }

    @Override
    public void stop(Context context) {

        try {
            disableReceiver(context, BluetoothBroadcastReceiver.class);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Disable Bluetooth receiver", e);
        }

        synchronized (mLock) {
            if (bluetoothBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(bluetoothBroadcastReceiver);
                // Clearing the field makes a second stop skip the unregister call.
                bluetoothBroadcastReceiver = null;
            }
        }
    }

    /**
     * Returns no actions; start registers its receivers directly.
     */
    @Override
    public String[] getIntentFilterActions() {
        return new String[] { };
    }

    /**
     * Replaces the whole stored set; BluetoothTripManager.clear passes null here.
     */
    public static void setMonitoredDevices(Context context, HashSet<String> monitorList) {
        ImsPreferences.putStringSet(context, MONITOR_BLUETOOTH_PREF, monitorList);
    }

    /**
     * Read-modify-write: adding an address already present, or removing one that is absent, leaves
     * the stored set unchanged.
     */
    public static void addMonitoredDevice(Context context, String macAddress) {

        HashSet<String> monitorList = getMonitoredDevices(context);
        monitorList.add(macAddress);

        setMonitoredDevices(context, monitorList);
    }

    public static void removeMonitoredDevice(Context context, String macAddress) {

        HashSet<String> monitorList = getMonitoredDevices(context);
        monitorList.remove(macAddress);

        setMonitoredDevices(context, monitorList);
    }

    /**
     * Copies the stored set into a new HashSet, or returns an empty one when nothing is stored, so
     * edits by callers reach preferences only through setMonitoredDevices.
     */
    public static HashSet<String> getMonitoredDevices(Context context) {

        HashSet<String> macAddresses;

        Set<String> macAddressesSet = ImsPreferences.getStringSet(context, MONITOR_BLUETOOTH_PREF);
        if (macAddressesSet != null)
            macAddresses = new HashSet<>(macAddressesSet);
        else
            macAddresses = new HashSet<>();

        return macAddresses;
    }

    public static boolean isMonitoredDevice(Context context, String macAddress) {

        return getMonitoredDevices(context).contains(macAddress);
    }
}
