/*
 * Contract for Bluetooth fences: devices are added, removed or cleared per Context, and getFences
 * returns the stored entries as strings.
 */
package com.melriro.mobile.android.tripdetection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

public interface BluetoothFenceManager {
    void addFence(Context context, BluetoothDevice device);
    void removeFence(Context context, BluetoothDevice device);
    void clear(Context context);
    Set<String> getFences(Context context);
}
