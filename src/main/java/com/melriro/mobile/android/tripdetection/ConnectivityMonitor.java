package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * ConnectivityMonitor
 * This monitor class watches WiFi state changes. If the device stays disconnected from a
 * WiFi network for a while, motion is reported to the monitor callbacks.
 */

class ConnectivityMonitor extends Monitor {

	/**
	 * 90 seconds, as 90 * 1000 ms.
	 */
	private static final long DELAY_BEFORE_ADVERTISING = 90L * 1000L;
	protected Handler mHandler;
	NetworkInfo.State lastWifiState = NetworkInfo.State.UNKNOWN;

	protected void setReceiver(BroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	@Override
	public void start(Context context, long initialTime, Object... args) {

		mHandler = new Handler(Looper.getMainLooper());

		IntentFilter filter = new IntentFilter();

		String[] actions = getIntentFilterActions();
		for (String action : actions)
			filter.addAction(action);

		synchronized (mLock) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					LogKt.getLog().i("Connectivity receiver, isSticky: " + isInitialStickyBroadcast());
					// The sticky broadcast delivered at registration is skipped, so the state at
					// start is not taken as a new disconnection.
					if (!isInitialStickyBroadcast())
						ConnectivityMonitor.this.onReceive(intent);
				}
			};
			context.registerReceiver(mReceiver, filter);
		}

	}

	@Override
	synchronized public void stop(Context context){
		mHandler = null;

		synchronized (mLock) {
			if (mReceiver != null) {
				context.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		}
	}

	protected void onReceive(Intent intent) {
		if ((mMonitorCallbacks != null) && isDisconnectionEvent(intent)) {
			// Only the change into DISCONNECTED schedules a check. Repeated disconnect broadcasts
			// do nothing until another event resets the state.
			if (lastWifiState != NetworkInfo.State.DISCONNECTED) {
				// The phone has just been disconnected from a WiFi network
				lastWifiState = NetworkInfo.State.DISCONNECTED;
				delayedMotionDetected();
			}
		} else {
			// Any other event, including a reconnect, resets the state, so a pending check then
			// reports nothing.
			lastWifiState = NetworkInfo.State.UNKNOWN;
		}
	}


	/**
	 * mHandler is null before start and after stop, so this must run only while started.
	 */
	protected void delayedMotionDetected() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				detectMotion();
			}
		}, DELAY_BEFORE_ADVERTISING);
	}

	/**
	 * Reports only if no other event arrived during the 90-second delay, and only while started:
	 * a check pending over a restart still reports.
	 */
	protected void detectMotion() {
		if (mHandler != null && lastWifiState == NetworkInfo.State.DISCONNECTED) {
			LogKt.getLog().i("Connectivity Calling MoM because we woke up");
			if (mMonitorCallbacks != null) mMonitorCallbacks.onMotionDetected(this, 2);
		}
	}


	private boolean isDisconnectionEvent(Intent intent) {
		String action = intent.getAction();

		// Expects the networkInfo extra on every broadcast with this action.
		return ((action != null) && (action.equals(NETWORKINFO_BROADCAST)) &&
				(((NetworkInfo) intent.getParcelableExtra("networkInfo")).getState() ==
						NetworkInfo.State.DISCONNECTED));
	}

	private static final String NETWORKINFO_BROADCAST = "android.net.wifi.STATE_CHANGE";

	@Override
	public String[] getIntentFilterActions() {
		return new String[] { NETWORKINFO_BROADCAST };
	}
}
