package com.melleno.selene;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

// Class to contain handling for waking foreground/background service
//
public class WakeAlarm
{
	//******************************
	
	private static final Object s_alarmSyncLock; //!< For only one thread to call at a time

	private static Context s_context; //!< Context we initialized with for operation
	private static CogAndroidHelper.ContextType s_contextType; //!< Matching context type for context

	private static AlarmManager s_alarmMan;

	private static int s_wakeId; //!< ID of the most recently set wake alarm
	private static PendingIntent s_wakePendingIntent; //!< Pending intent for an active wake alarm (or null if none active)

	//******************************
	
	// Call to start a wake alarm in the future (any previous wake alarm for this context is cancelled at this time)
	// Returns the new wake id, or 0 if the alarm could not be set
	public static int wakeInMs(int msTimelimit)
	{
		if (s_alarmMan == null)
		{
			CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarm::wakeInMs - No alarm manager so couldn't cancel/set alarm for timeout=" + msTimelimit + "ms");
			return(0);
		}
		
		// Uses the elapsed-since-boot clock because ELAPSED_REALTIME_WAKEUP below reads its
		// trigger time on that base. It is taken before the lock, so time spent waiting for the
		// lock counts toward the delay.
		long wakeTimeMs = SystemClock.elapsedRealtime() + msTimelimit;
		int wakeId = 0;

		// Cancelling, numbering and creating happen under one lock so s_wakeId and
		// s_wakePendingIntent always describe the same alarm.
		synchronized(s_alarmSyncLock)
		{
			// Cancel any existing intent at this point
			try
			{
				if (s_wakePendingIntent != null)
				{
					CLogger.Log(500, 0, "WakeAlarm::wakeInMs - cancel existing wakeId=" + s_wakeId);
					s_alarmMan.cancel(s_wakePendingIntent);
					s_wakePendingIntent.cancel();
				}
			}
			catch (Exception e)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, 
					"WakeAlarm::wakeInMs - Caught exception trying to cancel existing wakeId=" + s_wakeId + ", err=" + e.getMessage());
			}
			
			// Cleared even if the cancel threw, so a failed cancel is never retried. If creation
			// below fails, cancelWake sees no active alarm.
			s_wakePendingIntent = null;
			
			// Create new one
			s_wakeId++;
			// After Integer.MAX_VALUE the increment wraps to negative values, so ids can be
			// negative. Only 0 is skipped, because 0 is the failure return.
			if (s_wakeId == 0)
				s_wakeId++; // Skip 0 - reserve it for "no alarm"

			try
			{
				Intent alarmIntent = new Intent(s_context, WakeAlarmReceiver.class);
				alarmIntent.setPackage(s_context.getPackageName());
				alarmIntent.putExtra("CogWakeAlarmId", s_wakeId);
				alarmIntent.putExtra("CogWakeContextName", s_contextType.name());
				// The request code is the context type's ordinal and FLAG_CANCEL_CURRENT replaces
				// any matching pending intent, so each context type has at most one outstanding
				// wake alarm.
				s_wakePendingIntent = PendingIntent.getBroadcast(s_context, s_contextType.ordinal(), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					
				// On SDK 23+ use setExactAndAllowWhileIdle so the alarm can also fire while the device is in doze,
				// so that the service container can reliably get a tick even if things aren't being run/touched for a long period...
				if (Build.VERSION.SDK_INT >= 23) 
				{
					try
					{
						CLogger.Log(500, 0, "WakeAlarm::wakeInMs - Using API 23+ Reflection: " + Build.VERSION.SDK_INT);

						// Called by reflection. Any failure here falls back to setExact, which
						// still fires at the same time but may be held back while the device is
						// idle.
						s_alarmMan.getClass()
							.getMethod("setExactAndAllowWhileIdle", int.class, long.class, PendingIntent.class)
							.invoke(s_alarmMan, AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeTimeMs, s_wakePendingIntent);
					}
					catch (Exception e)
					{
						// Something went wrong, so fallback to classic setExact
						CLogger.LogInsecureAlwaysCopyToADB(300, 0, "WakeAlarm::wakeInMs - Failed to setExactAndAllowWhileIdle, falling back to setExact!");
						s_alarmMan.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeTimeMs, s_wakePendingIntent);
					}
				}
				else
				{
					CLogger.Log(500, 0, "WakeAlarm::wakeInMs - Using API < 23 call: " + Build.VERSION.SDK_INT);
					s_alarmMan.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeTimeMs, s_wakePendingIntent);
				}

				// Only reached once an alarm call has returned, so callers get 0 whenever
				// scheduling threw.
				wakeId = s_wakeId;
				CLogger.Log(500, 0, "WakeAlarm::wakeInMs - Done for timeout=" + msTimelimit + "ms, wakeId=" + wakeId);
			}
			catch (Exception e)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarm::wakeInMs - Caught exception, err=" + e.getMessage());
			}
		}
		
		return(wakeId);
	}
	
	public static void cancelWake(int wakeIn)
	{
		if (s_alarmMan == null)
		{
			CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarm::cancelWake - No alarm manager so couldn't cancel/set alarm for wakeId=" + wakeIn);
			return;
		}

		synchronized(s_alarmSyncLock)
		{
			try
			{
				// Alarm active?
				if (s_wakePendingIntent != null)
				{
					// Yes - and is it the requested alarm?
					// NB: If not - assume so because user didn't know since the alarm could have "changed" by us in the meantime and fired, so stop possible "race"...!
					if (wakeIn == s_wakeId)
					{
						// yes - cancel current alarm
						CLogger.Log(500, 0, "WakeAlarm::cancelWake - alarm active and matches requested id - do cancel for wakeId=" + wakeIn);

						// Only the id that matches the latest alarm cancels it. An older id leaves
						// the newer alarm running.
						s_alarmMan.cancel(s_wakePendingIntent);
						s_wakePendingIntent.cancel();
						s_wakePendingIntent = null;
					}
					else
					{
						CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarm::cancelWake - alarm active but wakeId=" + wakeIn + " is not the active alarm s_wakeId=" + s_wakeId);
					}
				}
				else
				{
					CLogger.LogInsecureAlwaysCopyToADB(300, 0, "WakeAlarm::cancelWake - alarm not active - not doing cancel for wakeId=" + wakeIn);
				}

				CLogger.Log(500, 0, "WakeAlarm::cancelWake - done for wakeId=" + wakeIn);
			}
			catch (Exception e)
			{
				CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarm::cancelWake - Caught exception, err=" + e.getMessage());
			}
		}
	}
	
	/**
	 * Context types other than BACKGROUNDSVC and APPLICATION are ignored. A later call overwrites
	 * the stored context, type and alarm manager. Until one succeeds, s_alarmMan stays null and
	 * wakeInMs returns 0.
	 */
	public static void initForContext(Context context, CogAndroidHelper.ContextType contextType)
	{
		// Only initialize for the background service and application context types
		// ...Note: This may mean we initialize more than once, but this should be ok...
		if ((contextType != CogAndroidHelper.ContextType.BACKGROUNDSVC) &&
			(contextType != CogAndroidHelper.ContextType.APPLICATION))
			return;

		try
		{
			// Holds the application context, not the caller's, because it is kept in a static
			// field.
			s_context = context.getApplicationContext(); // So context doesn't go out of scope
			s_contextType = contextType;

			// Grab alarm manager
			s_alarmMan = (AlarmManager)s_context.getSystemService(Context.ALARM_SERVICE);
			if (s_alarmMan != null)
				CLogger.Log(700, 0, "WakeAlarm::initForContext - Got alarm manager for contextType=" + s_contextType.name());
		}
		catch (Exception e)
		{
			CLogger.Log(100, 0, "WakeAlarm::initContext - Exception caught, err=" + e.getMessage());
		}
	}

	//******************************
	
	static
	{
		s_alarmSyncLock = new Object();

		s_context = null;

		s_wakeId = 0;
		s_wakePendingIntent = null;
	}
	
}
