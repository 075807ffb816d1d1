/*
 * Robolectric tests of how GeofenceMonitor starts and stops, run on Robolectric's main looper with
 * real broadcasts and shadowed system services. The first test sends exits through a local
 * broadcast and counts the reasons passed to the callback. The other two prepare the app with
 * startableMonitorApp, which grants fine location, enables GPS and puts a last fix of a chosen
 * accuracy in the SDK's default provider. They then check what start sets up and what stop undoes:
 * GPS watching for a 20 m fix, and a scheduled alarm for a 5000 m fix.
 */
package com.melriro.mobile.android.tripdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melleno.selene.AppHost;
import com.norsatia.android.location.LocationProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceMonitorTest {

    @Test
    public void aRestartedMonitorReportsEachGeofenceExitOnceAndNoneAfterStop() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> reasons = new ArrayList<>();
        GeofenceMonitor monitor = new GeofenceMonitor(app, null, 50f);
        // Records each reason the monitor reports, in order.
        monitor.setMonitorCallbacks((m, reason) -> reasons.add(reason));

        // Every rest entry starts the monitors again without a stop in between.
        monitor.start(app, 0L);
        // A second start on a running monitor must not double its reaction: one broadcast below
        // still gives exactly one report.
        monitor.start(app, 0L);
        // sendBroadcastSync runs the matching receivers before it returns; work they post to the
        // main looper runs on the idle that follows.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("c.i.gta.geofence"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), reasons);

        monitor.stop(app);
        // With the monitors stopped, the same broadcast must reach no receiver, so the count stays
        // at one.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("c.i.gta.geofence"));
        assertEquals(1, reasons.size());
    }

    @Test
    public void stopRemovesTheAddedGeofencesAndGpsIsNoLongerWatched() {
        Application app = startableMonitorApp(20f);
        GeofenceMonitor monitor = new GeofenceMonitor(app, null, 50f);

        monitor.start(app, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        // After start with a 20 m fix, GPS is being watched; stop must release it.
        assertTrue(AppHost.gpsListening(app));

        monitor.stop(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppHost.gpsListening(app));
    }

    @Test
    public void stopCancelsTheRetryAlarmOfAnInaccurateFix() {
        Application app = startableMonitorApp(5000f);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        GeofenceMonitor monitor = new GeofenceMonitor(app, null, 50f);

        monitor.start(app, 0L);
        // A non-null next alarm shows that start, faced with the inaccurate fix, scheduled a
        // retry.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        monitor.stop(app);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /** Location granted and the SDK's fused provider holding a last fix of the given accuracy. */
    private static Application startableMonitorApp(float accuracy) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Installs the SDK's default provider; getDefaultLocationProvider below needs it in place
        // before the fix can be set.
        LocationProviderManager.INSTANCE.initializeUsingDefaultProvider(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(accuracy);
        LocationProviderManager.INSTANCE.getDefaultLocationProvider().setLastLocation(fix);
        return app;
    }
}
