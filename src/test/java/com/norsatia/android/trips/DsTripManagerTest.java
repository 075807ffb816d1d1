/*
 * Robolectric tests of how DsTripManager reports enable and disable, and of its trip detection.
 * setUp grants permissions, initializes WorkManager and the SDK on a temporary folder, binds the
 * recorder service and installs the default location provider. It then initializes the manager
 * once per process, with a listener that appends every status to the shared statuses list, cleared
 * before each test. Each test grants or denies ACTIVITY_RECOGNITION, enables the manager and
 * checks the last status or the GPS watching that a headset plug-in starts. tearDown disables the
 * manager again.
 */
package com.norsatia.android.trips;

import static com.norsatia.android.trips.TripTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.melleno.selene.AppHost;
import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.tripdetection.Feature;
import com.melriro.mobile.android.tripdetection.Status;
import com.melriro.mobile.android.tripdetection.TelemetryEvent;
import com.norsatia.android.location.LocationProviderManager;
import com.norsatia.android.trips.DsTripStatus.TripState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DsTripManagerTest {
    // DsTripManager may be initialized once per process; these outlive a single test.
    private static final List<DsTripStatus> statuses = new CopyOnWriteArrayList<>();
    /**
     * Set by the first setUp, so the one-time initialization below runs once across all tests.
     */
    private static boolean initialized;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Directories dirs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ACTIVITY_RECOGNITION is left to each test to grant or deny.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TripTestSupport.initWorkManager(app);
        dirs = TripTestSupport.initSdk(app, tmp.newFolder("imssdk"));
        TripTestSupport.bindRecorderService(app);
        // The SDK's own fused provider, on the phone's GPS through Google Play services
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationProviderManager.INSTANCE.initializeUsingDefaultProvider(app);

        if (!initialized) {
            initialized = true;
            // The listener appends every status to the shared list; telemetry asks for GPS, speed
            // and accelerometer.
            DsTripManager.INSTANCE.initializeTripManager(app, null, new DsTripManager.Builder()
                    .setTripNotification(TripTestSupport.notifications(app))
                    .setTripFeatures(Feature.FEATURE_AWARENESS_API_MONITOR)
                    .setTripTelemetry(TelemetryEvent.GPS, TelemetryEvent.SPEED, TelemetryEvent.ACCELEROMETER)
                    .setTripStatusListener(statuses::add));
        }
        // The listener stays registered across tests, so statuses from earlier tests are dropped
        // here.
        statuses.clear();
    }

    @After
    public void tearDown() {
        DsTripManager.INSTANCE.disableTripManager(app, true);
    }

    @Test
    public void enableAndDisableReportTheirStatusesToListeners() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);

        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));
        // The last status reported is the one from enabling.
        DsTripStatus enabled = statuses.get(statuses.size() - 1);
        assertEquals(TripState.ENABLED, enabled.getTripState());
        assertTrue(enabled.isEnabled());
        assertTrue(enabled.getStatus().isSuccess());

        DsTripManager.INSTANCE.disableTripManager(app, false);
        DsTripStatus disabled = statuses.get(statuses.size() - 1);
        assertEquals(TripState.DISABLED, disabled.getTripState());
        assertFalse(disabled.isEnabled());
        assertEquals(TripState.DISABLED, DsTripManager.INSTANCE.getTripManagerStatus().getTripState());
    }

    @Test
    public void aMissingPermissionIsReportedAndDetectionStillStarts() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);

        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));

        Status denied = null;
        // Scans every status reported during enabling and keeps the last PERMISSION_DENIED one.
        for (DsTripStatus s : statuses) {
            if (s.getStatus().getCode() == Status.PERMISSION_DENIED) denied = s.getStatus();
        }
        assertTrue("no permission failure in " + statuses.size() + " statuses", denied != null);
        assertTrue(denied.getMessage(), denied.getMessage().contains("ACTIVITY"));
        // Enabling still ends in ENABLED despite the denied permission.
        assertEquals(TripState.ENABLED, statuses.get(statuses.size() - 1).getTripState());
        assertTrue(DsTripManager.INSTANCE.getTripManagerStatus().isEnabled());
    }

    @Test
    public void anUnconfirmedCheckTimesOutToRestWithoutATripAndMotionIsWatchedAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));

        // Plugging in headphones (state 1) starts a check, which shows as GPS being watched.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idleUntil("check", this::gpsListening);
        // Headphone motion gives a 60 s check; nothing confirms a drive within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // When the check ends, detection goes back to rest and stops watching GPS.
        idleUntil("rest", () -> !gpsListening());
        // No trip file was written, and the manager stays ENABLED.
        assertEquals(0, dirs.getTrips().listFiles().length);
        assertEquals(TripState.ENABLED, DsTripManager.INSTANCE.getCurrentTripState());

        // Back at rest the monitors run again: the next plug-in wakes detection up once more.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idleUntil("check again", this::gpsListening);
    }

    @Test
    public void enablingAgainDuringATripKeepsTheTripStarted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));
        DsTripManager.INSTANCE.startTrip(app, 0, null);
        // The trip starts asynchronously, so the test waits for STARTED.
        idleUntil("trip start", () -> DsTripManager.INSTANCE.getCurrentTripState() == TripState.STARTED);

        // A second enable during the trip must not reset the state, and the status it reports must
        // be STARTED.
        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));
        assertEquals(TripState.STARTED, DsTripManager.INSTANCE.getCurrentTripState());
        assertEquals(TripState.STARTED, statuses.get(statuses.size() - 1).getTripState());
    }

    /** From check on, the detectors and the recorder listen to the phone's GPS through the fused provider. */
    private boolean gpsListening() {
        return AppHost.gpsListening(app);
    }
}
