/*
 * Starts, stops and delivers a repeating safe-check alarm, with all shared state kept in static
 * fields guarded by one lock. The start call builds a broadcast PendingIntent that carries the
 * location and sets an elapsed-time alarm for it. The stop call cancels that alarm. Firings reach
 * the page only while an activity has registered the receiver, which turns each one into a script
 * event.
 */
package com.melleno.selene;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodic lone-worker "safe checks": once started, a repeating alarm fires every interval
 * minutes and, while the app's activity has the receiver registered, each firing goes to the
 * page as event SAFEHUB / safe_check {location}.
 */
public class SafeHubController
{
    /**
     * The action string is the link between the alarm intent, the receiver's filter and the lookup
     * in the stop call, so all three must use this same value.
     */
    public static final String ACTION_SAFE_CHECK = "com.melleno.selene.safeHubSafeCheck";
    private static final String EXTRA_LOCATION = "location";

    /**
     * Guards s_receiver and s_safeCheckIntent, so that start, stop, register and unregister never
     * see a half-replaced alarm or receiver.
     */
    private static final Object s_safeHubSyncLock = new Object();
    private static BroadcastReceiver s_receiver = null;
    private static PendingIntent s_safeCheckIntent = null;

    // [interval (minutes), location]
    public static Boolean safeHubStartSafeCheck(JSONArray args) throws JSONException
    {
        // getInt throws JSONException when the interval is missing or not a number; a missing
        // location becomes "".
        int intervalMins = args.getInt(0);
        String location = args.optString(1, "");
        if (intervalMins <= 0)
            throw new Error("Safe check interval must be positive: " + intervalMins);

        Context ctx = CogAndroidHelper.getApplicationContext();
        if (ctx == null)
            throw new Error("No application context");

        synchronized (s_safeHubSyncLock)
        {
            AlarmManager alarmMan = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Cancels any earlier alarm first, so that a second start replaces the schedule
            // instead of adding a second one.
            cancelAlarm(alarmMan);
            Intent intent = new Intent(ACTION_SAFE_CHECK);
            // Limits the broadcast to this app's own receivers.
            intent.setPackage(ctx.getPackageName());
            intent.putExtra(EXTRA_LOCATION, location);
            // Request code 0 and FLAG_UPDATE_CURRENT reuse one matching PendingIntent and
            // overwrite its location extra with the new one.
            s_safeCheckIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The multiplication is done in long; for example, 15 minutes gives 15 * 60 * 1000 =
            // 900000 ms.
            long intervalMs = intervalMins * 60L * 1000L;
            // The first firing comes one full interval after now. Elapsed realtime does not move
            // when the wall clock is changed, and the WAKEUP type fires even while the device
            // sleeps.
            alarmMan.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMs, intervalMs, s_safeCheckIntent);
        }
        CLogger.Log(500, 0, "SafeHubController::safeHubStartSafeCheck - Every " + intervalMins + " minutes at " + location);
        return true;
    }

    /**
     * Returns whether an alarm was found to cancel, and false when there is no application
     * context.
     */
    public static Boolean safeHubStopSafeCheck(JSONArray args)
    {
        Context ctx = CogAndroidHelper.getApplicationContext();
        if (ctx == null)
            return false;
        synchronized (s_safeHubSyncLock)
        {
            // After a process restart the static is null, so the existing alarm is found by action
            // and package; FLAG_NO_CREATE returns null rather than creating one.
            if (s_safeCheckIntent == null)
                s_safeCheckIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_SAFE_CHECK).setPackage(ctx.getPackageName()), PendingIntent.FLAG_NO_CREATE);
            boolean wasActive = (s_safeCheckIntent != null);
            cancelAlarm((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
            CLogger.Log(500, 0, "SafeHubController::safeHubStopSafeCheck - wasActive=" + wasActive);
            return wasActive;
        }
    }

    /**
     * Registers at most one receiver; a second call does nothing until unRegisterBroadcastReceiver
     * clears it.
     */
    public static void registerBroadcastReceiver(DefaultActivity activity)
    {
        synchronized (s_safeHubSyncLock)
        {
            if (s_receiver != null)
                return;
            s_receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    sendSafeCheck(intent.getStringExtra(EXTRA_LOCATION));
                }
            };
            activity.registerReceiver(s_receiver, new IntentFilter(ACTION_SAFE_CHECK));
        }
    }

    public static void unRegisterBroadcastReceiver(DefaultActivity activity)
    {
        synchronized (s_safeHubSyncLock)
        {
            if (s_receiver == null)
                return;
            // unregisterReceiver throws if the receiver is not registered with this activity, so
            // the failure is only logged.
            try
            {
                activity.unregisterReceiver(s_receiver);
            }
            catch (Exception e)
            {
                CLogger.Log(300, 0, "SafeHubController::unRegisterBroadcastReceiver - " + e.getMessage());
            }
            // Cleared even when unregistering failed, so that a later register call can create a
            // fresh receiver.
            s_receiver = null;
        }
    }

    /**
     * Callers must hold s_safeHubSyncLock. Cancelling the PendingIntent as well as the alarm means
     * a later FLAG_NO_CREATE lookup no longer finds it.
     */
    private static void cancelAlarm(AlarmManager alarmMan)
    {
        if (s_safeCheckIntent != null)
        {
            alarmMan.cancel(s_safeCheckIntent);
            s_safeCheckIntent.cancel();
            s_safeCheckIntent = null;
        }
    }

    private static void sendSafeCheck(String location)
    {
        try
        {
            JSONObject param = new JSONObject();
            // A null location is sent as "". For location "Dock 3" the event is
            // {"itemName":"SAFEHUB","eventType":"safe_check","parameter":{"location":"Dock 3"}}.
            param.put("location", location == null ? "" : location);
            JSONObject event = new JSONObject();
            event.put("itemName", "SAFEHUB");
            event.put("eventType", "safe_check");
            event.put("parameter", param);
            CLogger.Log(500, 0, "SafeHubController::sendSafeCheck - " + param);
            // The event JSON is placed straight into the script as an object literal.
            CogAndroidHelper.performEval("cog.core.callCallback ( \"cog.events.fireEventWithObject\", " + event.toString() + ");");
        }
        catch (JSONException e)
        {
            CLogger.Log(100, 0, "SafeHubController::sendSafeCheck - " + e.getMessage());
        }
    }
}
