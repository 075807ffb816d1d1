/*
 * Detector that reports driving as possible while the GPS provider is enabled, and emits a
 * notDriving event at confidence 100 when a provider change leaves GPS off.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

public class LocationStateDetector extends Detector {

	private BroadcastReceiver mReceiver;
	private boolean isGPSEnabled = false;

	@Override
	public void start(Context context, long timestamp, Object... args) {
		// The starting GPS state is read only when exactly one LocationManager argument is passed;
		// otherwise isGPSEnabled stays false until the first broadcast.
		if(args!=null && args.length == 1 && args[0] instanceof LocationManager) {
			LocationManager locationManager = (LocationManager) args[0];
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				isGPSEnabled = true;
			}
		}

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogKt.getLog().i("Location Provider changed " + intent.getExtras());
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// Only a change that leaves GPS off emits an event; turning GPS on just updates
				// the flag.
				if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					if (mEventListener != null) {
						mEventListener.onEventDetected(DriveManager.Event.notDriving, 100);
					}
				}
			}
		};

		if (context != null) {
			context.registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		}
	}

	@Override
	public void stop(Context context) {
		// Clearing mReceiver makes a second stop a no-op instead of unregistering twice, which
		// would throw.
		if (mReceiver != null && context != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public boolean isDriving() {
		return isGPSEnabled;
	}

	@Override
	public int getConfidence() {
		return 100;
	}

}
