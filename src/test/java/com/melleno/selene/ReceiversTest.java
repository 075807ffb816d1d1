/*
 * Sends system broadcasts (boot completed, time changed, shutdown) and a scheduled wake alarm into
 * an app run by AppHost, then checks what reached the service and the native core. Each test polls
 * the app's printed lines with pumpUntil for up to 10 s, because the receivers and service answer
 * asynchronously.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest
{
    @Test
    public void bootStartsTheServiceWhichTellsTheCore()
    {
        AppHost host = new AppHost();
        // No host.start() is called in this test, so the service only runs if the boot broadcast
        // itself starts it.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(host.pumpUntil(() -> AppHost.printed("signalSvcStartedOnBoot"), 10000));
        assertTrue(CogAndroidHelper.WasStartedOnBoot(null));
    }

    @Test
    public void timeChangeSignalsTheCore()
    {
        AppHost host = new AppHost();
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));

        assertTrue(host.pumpUntil(() -> AppHost.printed("svcTimeChanged 30000") && AppHost.printed("signalTimingChecks true TimeChanged 30000"), 10000));
    }

    @Test
    public void shutdownStopsTheServiceAndAsksTheCoreToClose()
    {
        AppHost host = new AppHost();
        host.start();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));

        // The service field becomes null once the service is stopped, so both the close request
        // and the stop must be seen.
        assertTrue(host.pumpUntil(() -> AppHost.printed("appCloseRequest 30000") && host.service == null, 10000));
        assertTrue(AppHost.printed("nativeShutdownSvc"));
    }

    @Test
    public void wakeAlarmReachesItsReceiverAndWakesTheService()
    {
        AppHost host = new AppHost();
        host.start();
        // A non-zero id means the alarm was scheduled; the same id must later appear in the
        // WAKEALARM[id] signal.
        int id = CogAndroidHelper.wakeAlarmInMs(1000);
        assertTrue(id != 0);
        // Android hands a broadcast with a package set only to receivers in that package
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(host.app.getPackageName(),
                shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent().getPackage());

        // Advances 1100 ms, 100 ms past the 1000 ms alarm, so the scheduled alarm is due when
        // pumping resumes.
        host.waitMs(1100);
        assertTrue(host.pumpUntil(() -> AppHost.printed("signalSvcStartChecks WAKEALARM[" + id + "]"), 10000));
    }
}
