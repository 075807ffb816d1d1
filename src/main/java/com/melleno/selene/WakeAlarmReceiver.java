package com.melleno.selene;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the exact alarms WakeAlarm sets. An alarm set by the background service starts (or
 * reaches) the service with a WAKEALARM start; one set by the application signals the native
 * timing checks.
 */
public class WakeAlarmReceiver extends AsyncBroadcastRecvTempWake
{
    public WakeAlarmReceiver() {}

    @Override
    public void onReceiveAsync(Context context, Intent intent)
    {
        int wakeId = intent.getIntExtra("CogWakeAlarmId", 0);
        String contextName = intent.getStringExtra("CogWakeContextName");
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "WakeAlarmReceiver::onReceiveAsync - Entered for wakeId=" + wakeId + ", context=" + contextName);

        if (CogAndroidHelper.ContextType.BACKGROUNDSVC.name().equals(contextName))
        {
            if (!CogAndroidHelper.svcStartReqChecksFromAnyContext(CogAndroidHelper.ServiceStartType.WAKEALARM, String.valueOf(wakeId)))
                CLogger.LogInsecureAlwaysCopyToADB(100, 0, "WakeAlarmReceiver::onReceiveAsync - Failed to start background service for wakeId=" + wakeId);
        }
        else
        {
            CogAndroidHelper.signalTimingChecksFromAnyContext(true, "WakeAlarm", wakeId);
        }

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "WakeAlarmReceiver::onReceiveAsync - Finished for wakeId=" + wakeId);
    }
}
