package com.melriro.mobile.android.tripdetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
        monitor.setMonitorCallbacks((m, reason) -> reasons.add(reason));

        // Every rest entry starts the monitors again without a stop in between.
        monitor.start(app, 0L);
        monitor.start(app, 0L);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("c.i.gta.geofence"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), reasons);

        monitor.stop(app);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("c.i.gta.geofence"));
        assertEquals(1, reasons.size());
    }
}
