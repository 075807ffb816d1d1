package com.melleno.selene;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Order on shutdown: stop the service, close the application (waiting up to 30000 ms), then stop
 * the service again to clean up anything the close left running.
 */
public class ShutdownReceiver extends AsyncBroadcastRecvTempWake {

    @Override
    public void onReceiveAsync(Context ctx, Intent intent) {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "ShutdownReceiver::onReceiveAsync - Entered");

        // First request to stop the service
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "ShutdownReceiver::onReceiveAsync - 1st service stop request");
        CogAndroidHelper.svcStopRequestFromAnyContext();

        // Now issue an application close request, with a 30 second timeout
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "ShutdownReceiver::onReceiveAsync - Requesting application close");
        CogAndroidHelper.appCloseRequestFromAnyContext(30000);

        // Clean up using a second service stop request.
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "ShutdownReceiver::onReceiveAsync - 2nd service stop request");
        CogAndroidHelper.svcStopRequestFromAnyContext();

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "ShutdownReceiver::onReceiveAsync - Finished");
    }

    /**
     * Registers only for the background service context; other context types do nothing. Failures
     * are logged, not thrown.
     */
    public static void initForContext(Context ctx, CogAndroidHelper.ContextType contextType) {
        if (contextType == CogAndroidHelper.ContextType.BACKGROUNDSVC) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.ACTION_SHUTDOWN");

                ShutdownReceiver receiver = new ShutdownReceiver();
                // We register to the application context so this is not tied to any activity
                ctx.getApplicationContext().registerReceiver(receiver, filter);

                CLogger.Log(700, 0, "ShutdownReceiver::initForContext - Setup shutdown receiver for contextType=" + contextType.name());

            } catch(Exception ex) {
                CLogger.Log(100, 0, "ShutdownReceiver::initForContext - Exception caught, err=" + ex.getMessage());
            }
        }
    }
}
