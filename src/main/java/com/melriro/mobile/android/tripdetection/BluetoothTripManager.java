/*
 * Implements BluetoothFenceManager on BluetoothMonitor's stored monitored-address set: a fence is
 * a device's getAddress value, clear passes null, which later reads as an empty set, and getFences
 * returns BluetoothMonitor's copy.
 */
package com.melriro.mobile.android.tripdetection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

class BluetoothTripManager implements BluetoothFenceManager {
 
	@Override
	public void addFence(Context context, BluetoothDevice fence){
		BluetoothMonitor.addMonitoredDevice(context, fence.getAddress());
		LogKt.getLog().v("Updated bluetooth device list " + fence);
	}

	@Override
	public void removeFence(Context context, BluetoothDevice fence) {
		BluetoothMonitor.removeMonitoredDevice(context, fence.getAddress());
	}

	@Override
	public void clear(Context context){
		BluetoothMonitor.setMonitoredDevices(context,null);
	}
	
	@Override
	public Set<String> getFences(Context context) {
		return BluetoothMonitor.getMonitoredDevices(context);
	}


}
