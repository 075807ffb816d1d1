/*
 * Keeps a cached idle flag for the background service. initForContext registers one receiver for
 * idle-mode broadcasts and reads the mode at once; each broadcast then re-reads PowerManager and
 * stores the result. isDeviceIdle returns only the cached value, which stays false in other
 * context types or before the first update.
 */
package com.melleno.selene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

// Tracks the device idle (doze) mode for the background service, logging each change
//
public class DeviceIdle
{
	private static final Object s_idleSyncLock = new Object();
	private static BroadcastReceiver s_idleReceiver = null;
	private static boolean s_deviceIdle = false;

	public static boolean isDeviceIdle()
	{
		synchronized (s_idleSyncLock)
		{
			return s_deviceIdle;
		}
	}

	public static void initForContext(Context context, CogAndroidHelper.ContextType contextType)
	{
		// Doze exists from API 23; only the background service keeps watching it
		if ((contextType != CogAndroidHelper.ContextType.BACKGROUNDSVC) || (Build.VERSION.SDK_INT < 23))
			return;

		synchronized (s_idleSyncLock)
		{
			// A later call finds the receiver already set and returns, so the broadcast is never
			// registered twice.
			if (s_idleReceiver != null)
				return;
			try
			{
				final Context appContext = context.getApplicationContext();
				s_idleReceiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context ctx, Intent intent)
					{
						update(appContext);
					}
				};
				appContext.registerReceiver(s_idleReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
				// The broadcast fires only on a change, so the current mode is read here, or the
				// flag would stay false until the first change.
				update(appContext);
				CLogger.Log(700, 0, "DeviceIdle::initForContext - Watching device idle mode for contextType=" + contextType.name());
			}
			catch (Exception e)
			{
				CLogger.Log(100, 0, "DeviceIdle::initForContext - Exception caught, err=" + e.getMessage());
			}
		}
	}

	private static void update(Context context)
	{
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null)
			return;
		// The mode is queried outside the lock; only storing the result needs it.
		boolean idle = pm.isDeviceIdleMode();
		synchronized (s_idleSyncLock)
		{
			s_deviceIdle = idle;
		}
		CLogger.LogInsecureAlwaysCopyToADB(500, 0, "DeviceIdle::update - Device idle mode is now " + idle);
	}
}
