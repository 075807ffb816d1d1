/*
 * Holds one process-wide partial wake lock behind a lock object. initForContext must run first;
 * until then, request calls fail and release calls return false. The wake lock is created once,
 * from the application context, so later init calls from any context type change nothing.
 */
package com.melleno.selene;

import android.content.Context;
import android.os.PowerManager;

// Partial wake lock that the native layer requests and releases around its timed work
//
public class WakeLock
{
	private static final Object s_wakeLockSyncLock = new Object();
	private static PowerManager.WakeLock s_wakeLock = null;

	public static void initForContext(Context context, CogAndroidHelper.ContextType contextType)
	{
		synchronized (s_wakeLockSyncLock)
		{
			if (s_wakeLock != null)
				return;
			try
			{
				PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
				if (pm != null)
				{
					s_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "selene:WakeLock");
					// Without reference counting, a single release frees the lock however many
					// times it was acquired.
					s_wakeLock.setReferenceCounted(false);
					CLogger.Log(700, 0, "WakeLock::initForContext - Created wake lock for contextType=" + contextType.name());
				}
			}
			catch (Exception e)
			{
				CLogger.Log(100, 0, "WakeLock::initForContext - Exception caught, err=" + e.getMessage());
			}
		}
	}

	public static boolean requestWakeLock()
	{
		synchronized (s_wakeLockSyncLock)
		{
			if (s_wakeLock == null)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeLock::requestWakeLock - No wake lock (not initialised)");
				return false;
			}
			try
			{
				// Acquired with no timeout, so the lock stays held until releaseWakeLock is
				// called.
				s_wakeLock.acquire();
				return true;
			}
			catch (Exception e)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeLock::requestWakeLock - Exception caught, err=" + e.getMessage());
				return false;
			}
		}
	}

	public static boolean releaseWakeLock()
	{
		synchronized (s_wakeLockSyncLock)
		{
			if (s_wakeLock == null)
				return false;
			try
			{
				// Releases only when the lock is held, so repeated releases return true without
				// throwing.
				if (s_wakeLock.isHeld())
					s_wakeLock.release();
				return true;
			}
			catch (Exception e)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeLock::releaseWakeLock - Exception caught, err=" + e.getMessage());
				return false;
			}
		}
	}
}
