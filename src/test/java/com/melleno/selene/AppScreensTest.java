/*
 * Exercises app screens under Robolectric through an AppHost, whose pump and pumpUntil let queued
 * work run between the steps of each test. One test ties the paused-app notification to the main
 * activity's pause and resume while the boot-started background service runs. Two test the memory
 * management screen's clear buttons, which show the same success toast but wipe in different ways.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.melleno.selene.nativecore.Bootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest
{
    @Test
    public void appPausedServiceShowsItsNotificationOnPauseAndRemovesItOnResume()
    {
        AppHost host = new AppHost();
        // The background service already runs (started at boot) when the user opens the app
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waits up to 10000 ms of pumping for the boot broadcast to bring the background service
        // up before the app itself starts.
        host.pumpUntil(() -> host.service != null, 10000);
        host.start();
        // The paused service exists only after start, so its shadow is taken here and read again
        // after each pause and resume.
        ShadowService paused = shadowOf(host.pausedService.get());

        host.main.pause();
        host.pump();
        // Pausing must put the service in the foreground with a notification that has not been
        // stopped yet.
        assertTrue(paused.getLastForegroundNotification() != null && !paused.isForegroundStopped());
        // The background service's notification still answers
        assertEquals("true", host.exec("notifySubtitle", "[\"paused\"]"));

        host.main.resume();
        host.pump();
        assertTrue(paused.isForegroundStopped());
    }

    @Test
    public void memoryManagementClearAllWipesTheAppData()
    {
        AppHost host = new AppHost();
        MemoryManagementActivity a = Robolectric.setupActivity(MemoryManagementActivity.class);

        a.findViewById(R.id.clearAllData).performClick();
        // The wipe answers asynchronously, so the test pumps until a toast shows instead of
        // checking right after the click.
        host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(host.app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void memoryManagementClearUserDataStartsTheServiceAndWipes()
    {
        AppHost host = new AppHost();
        MemoryManagementActivity a = Robolectric.setupActivity(MemoryManagementActivity.class);

        a.findViewById(R.id.clearUserData).performClick();
        host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(host.app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        // This button wipes through the core rather than the system. The core logs a data wipe
        // without a full restart, and a service is started with start type MEMORYMGMT. The
        // system's user data clear, checked below, stays untouched.
        assertTrue(Bootstrap.lines().contains(Bootstrap.CORE + "svcPerformDataWipe fullRestart=false level=30000"));
        assertTrue(host.shadowApp.getAllStartedServices().stream().anyMatch(
                i -> "MEMORYMGMT".equals(i.getStringExtra("CogServiceStartTypeName"))));
        assertFalse(shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }
}
