/*
 * Tests the background service after a boot broadcast starts it. It checks that each start type
 * reaches the core, that the platform bridge can close the service, and that push messages and
 * push tokens arrive through the push service. Each test first boots the service with
 * bootedService, then reads the core's printed lines to see what arrived.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brileto.ciqmobile.byod.hermes.PushService;
import com.google.firebase.messaging.RemoteMessage;
import com.melleno.selene.nativecore.Bootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest
{
    /** The boot broadcast starts the service, which goes foreground and bootstraps the core. */
    private static AppHost bootedService(AppHost host)
    {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Both lines must be printed before a test goes on, meaning the core has been told of the
        // boot start and of the rooted status; 10000 ms bounds the wait.
        host.pumpUntil(() -> AppHost.printed("signalSvcStartedOnBoot") && AppHost.printed("setRootedStatus 0"), 10000);
        return host;
    }

    @Test
    public void everyStartTypeReachesTheCoreWhileTheServiceRunsInForeground()
    {
        AppHost host = bootedService(new AppHost());
        for (CogAndroidHelper.ServiceStartType t : CogAndroidHelper.ServiceStartType.values())
        {
            assertTrue(CogAndroidHelper.svcStartReqChecksFromAnyContext(t, "d"));
            // Each type is checked on its own. The core must print the type's name followed by the
            // detail in brackets, here [d].
            String expected = "signalSvcStartChecks " + t.name() + "[d]";
            assertTrue(expected, host.pumpUntil(() -> AppHost.printed(expected), 10000));
        }
        assertNotNull(shadowOf(host.service.get()).getLastForegroundNotification());
    }

    @Test
    public void closeServiceStopsTheServiceAndTheCore()
    {
        AppHost host = bootedService(new AppHost());

        assertEquals("true", CogAndroidHelper.invokePlatformMethod("CloseService", "[]"));
        host.pump();
        // After one pump the host no longer holds the service, and the core has logged its
        // shutdown.
        assertNull(host.service);
        assertTrue(AppHost.printed("nativeShutdownSvc"));
    }

    @Test
    public void pushMessageReachesTheCoreThroughTheService()
    {
        AppHost host = bootedService(new AppHost());
        PushService push = Robolectric.buildService(PushService.class).create().get();

        // The message's data map reaches the core as a JSON object, so the job entry shows up as
        // {"job":"42"}.
        push.onMessageReceived(new RemoteMessage.Builder("device").addData("job", "42").build());
        assertTrue(host.pumpUntil(() -> AppHost.printed("pushMsgReceived {\"job\":\"42\"}"), 10000));
    }

    @Test
    public void pushTokenMakesTheServiceRegenerateTheToken()
    {
        AppHost host = bootedService(new AppHost());
        PushService push = Robolectric.buildService(PushService.class).create().get();

        push.onNewToken("token");
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(
                l -> l.contains("BackgroundService - Triggering push token (re)generation")), 10000));
    }
}
