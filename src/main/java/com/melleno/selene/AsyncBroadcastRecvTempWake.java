package com.melleno.selene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Base of the app's broadcast receivers: initialises the app context as RECEIVER, then runs
 * onReceiveAsync on a new thread under a temporary wake lock, keeping the broadcast open
 * (goAsync) until it has finished.
 */
public abstract class AsyncBroadcastRecvTempWake extends BroadcastReceiver
{
    public abstract void onReceiveAsync(Context context, Intent intent);

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        final PowerManager.WakeLock wakeLock = AsyncMethodTempWake.newWakeLock(context, getClass().getSimpleName());
        if (wakeLock != null)
            wakeLock.acquire();

        try
        {
            CogAndroidHelper.initForContext(context, CogAndroidHelper.ContextType.RECEIVER);
        }
        catch (Exception e)
        {
            CLogger.Log(100, 0, "AsyncBroadcastRecvTempWake::onReceive - Exception initialising context, err=" + e.getMessage());
        }

        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        new CThread("BRcv" + getClass().getSimpleName(), () ->
        {
            try
            {
                onReceiveAsync(appContext, intent);
            }
            finally
            {
                if (pendingResult != null)
                    pendingResult.finish();
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
            }
        }).start();
    }
}
