/*
 * Handles a broadcast off the main receive path given by AsyncBroadcastRecvTempWake. It first
 * tells the background service about the time change, then signals the application's timing
 * checks. Each call is given a 30000 ms limit, and the calls run one after the other in that
 * order.
 */
package com.melleno.selene;

import android.content.Context;
import android.content.Intent;

public class TimeChangedReceiver extends AsyncBroadcastRecvTempWake {

    @Override
    public void onReceiveAsync(Context ctx, Intent intent) {
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "TimeChangedReceiver::onReceiveAsync - Entered");

        // Tell the background service, with a 30 second timeout
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "TimeChangedReceiver::onReceiveAsync - Informing background service of time changed");
        CogAndroidHelper.svcTimeChangedFromAnyContext(30000);

        // Signal the main application's timing checks, if it is running
        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "TimeChangedReceiver::onReceiveAsync - Signal application timing checks (if running)");
        CogAndroidHelper.signalTimingChecksFromAnyContext(true, "TimeChanged", 30000);

        CLogger.LogInsecureAlwaysCopyToADB(500, 0, "TimeChangedReceiver::onReceiveAsync - Finished");
    }
}
