package com.norsatia.android.trips;

import static com.norsatia.android.trips.TripTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.DetectedActivity;
import com.melriro.mobile.android.common.Container;
import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.tripdetection.AsymmetricEncrypter;
import com.melriro.mobile.android.tripdetection.Container_tripDetectionKt;
import com.melriro.mobile.android.tripdetection.ExternalRecord;
import com.melriro.mobile.android.tripdetection.ExternalRecordCallback;
import com.melriro.mobile.android.tripdetection.ExternalRecordProvider;
import com.melriro.mobile.android.tripdetection.Feature;
import com.melriro.mobile.android.tripdetection.RSAEncrypter;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DsTripManagerTest {
    private static final String START_ACTIVITY_ACTION = "c.i.gta.activityRecognitionUpdatesStartDetector";
    private static final String STOP_ACTIVITY_ACTION = "c.i.gta.activityRecognitionUpdatesStopDetector";

    // DsTripManager may be initialized once per process; these outlive a single test.
    private static final List<DsTripStatus> statuses = new CopyOnWriteArrayList<>();
    private static final HostRows hostRows = new HostRows();
    private static KeyPair keys;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Directories dirs;
    private TripTestSupport.PhoneLocationProvider phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TripTestSupport.initWorkManager(app);
        dirs = TripTestSupport.initSdk(app, tmp.newFolder("imssdk"));
        TripTestSupport.bindRecorderService(app);
        phone = new TripTestSupport.PhoneLocationProvider(app);
        LocationProviderManager.INSTANCE.initializeUsingProvider(phone);

        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
            // The test's public key stands in for the embedded one, so the test can read trips.
            String modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16);
            Container_tripDetectionKt.getTripDetection(Container.Companion).getInjections()
                    .put(AsymmetricEncrypter.class.getCanonicalName(), (c, args) -> new RSAEncrypter(modulus, "65537"));
            DsTripManager.INSTANCE.initializeTripManager(app, null, new DsTripManager.Builder()
                    .setTripNotification(TripTestSupport.notifications(app))
                    .setTripFeatures(Feature.FEATURE_AWARENESS_API_MONITOR)
                    .setTripTelemetry(TelemetryEvent.GPS, TelemetryEvent.SPEED, TelemetryEvent.ACCELEROMETER)
                    .addTripProviders(hostRows)
                    .setTripStatusListener(statuses::add));
        }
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
        for (DsTripStatus s : statuses) {
            if (s.getStatus().getCode() == Status.PERMISSION_DENIED) denied = s.getStatus();
        }
        assertTrue("no permission failure in " + statuses.size() + " statuses", denied != null);
        assertTrue(denied.getMessage(), denied.getMessage().contains("ACTIVITY"));
        assertEquals(TripState.ENABLED, statuses.get(statuses.size() - 1).getTripState());
        assertTrue(DsTripManager.INSTANCE.getTripManagerStatus().isEnabled());
    }

    @Test
    public void motionLeadsThroughCheckAndDriveToRestIntoAnEncryptedTripFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));

        // Headphones plugged in: the awareness monitor wakes the drive manager up (check).
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Speed and distance detectors, speed provider and recorder listen to the phone's fixes.
        idleUntil("check", () -> phone.subscribers() == 4);

        // In a vehicle first; 100 m are passed at the 6th fix; the 10th fix makes the speed the
        // last of the three start conditions to hold.
        app.sendBroadcast(activity(START_ACTIVITY_ACTION, DetectedActivity.IN_VEHICLE, 90));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> latitudes = new ArrayList<>();
        double latitude = 48.85;
        for (int i = 0; i < 12; i++) {
            latitude += 0.0002; // about 22 m at 20 m/s
            latitudes.add(String.format(java.util.Locale.US, "%.6f", latitude));
            phone.simulate(latitude, 2.35, 20f);
            if (i == 5) Thread.sleep(500); // let the distance detector pass 100 m before the speed holds
        }
        idleUntil("drive", () -> DsTripManager.INSTANCE.getCurrentTripState() == TripState.STARTED);

        // In drive only the stop side's speed detector, the speed provider and the recorder listen.
        idleUntil("stop detector", () -> phone.subscribers() == 3);
        for (int i = 0; i < 10; i++) {
            phone.simulate(latitude, 2.35, 0f);
        }
        app.sendBroadcast(activity(STOP_ACTIVITY_ACTION, DetectedActivity.WALKING, 80));
        app.sendBroadcast(activity(STOP_ACTIVITY_ACTION, DetectedActivity.WALKING, 80));

        idleUntil("trip file", () -> dirs.getTrips().listFiles().length == 1);
        assertEquals(TripState.STOPPED, statuses.get(statuses.size() - 1).getTripState());
        File tripFile = dirs.getTrips().listFiles()[0];
        assertTrue(tripFile.getName(), tripFile.getName().endsWith("_3.cryptrip"));

        String[] rows = decrypt(tripFile).split("\n");
        List<String> recorded = new ArrayList<>();
        long previous = 0;
        for (String row : rows) {
            String[] fields = row.split(",");
            long time = Long.parseLong(fields[1]);
            assertTrue("rows in time order", time >= previous);
            previous = time;
            if (fields[0].equals("131")) recorded.add(fields[2]);
        }
        assertTrue(recorded.containsAll(latitudes));
        assertTrue(hostRows.rows.size() == 2);
        for (String row : hostRows.rows) {
            assertTrue(row, java.util.Arrays.asList(rows).contains(row));
        }
        assertTrue(rows[rows.length - 1].startsWith("241,"));
    }

    @Test
    public void anUnconfirmedCheckTimesOutToRestWithoutATripAndMotionIsWatchedAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        DsTripManager.INSTANCE.enableTripManager(app, new Identity("api-key", "user-1"));

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idleUntil("check", () -> phone.subscribers() == 4);
        // Headphone motion gives a 60 s check; nothing confirms a drive within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil("rest", () -> phone.subscribers() == 0);
        assertEquals(0, dirs.getTrips().listFiles().length);
        assertEquals(TripState.ENABLED, DsTripManager.INSTANCE.getCurrentTripState());

        // Back at rest the monitors run again: the next plug-in wakes detection up once more.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idleUntil("check again", () -> phone.subscribers() == 4);
    }

    private static Intent activity(String action, int type, int confidence) {
        return new Intent(action).putExtra("activity_type", type).putExtra("activity_confidence", confidence);
    }

    /** Reads a cryptrip file with the test's private key. */
    private static String decrypt(File file) throws Exception {
        String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals("-----BEGIN CRYPTO MESSAGE-----", lines[0]);
        assertEquals("-----END CRYPTO MESSAGE-----", lines[lines.length - 1]);
        Map<String, String> headers = new HashMap<>();
        int i = 1;
        for (; !lines[i].isEmpty(); i++) {
            String[] header = lines[i].split(": ", 2);
            headers.put(header[0], header[1]);
        }
        assertEquals("AES-128-CBC-PKCS7", headers.get("Symmetric-Algorithm"));
        assertEquals("RSA-2048-PKCS1", headers.get("Asymmetric-Algorithm"));
        assertEquals("gzip", headers.get("Content-Encoding"));

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(headers.get("Encrypted-Key")));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(headers.get("Initialization-Vector"))));
        byte[] gzipped = aes.doFinal(Base64.getDecoder().decode(lines[i + 1]));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Rows the host app adds to the trip: one when recording starts, one when the trip is confirmed. */
    static final class HostRows implements ExternalRecordProvider {
        final List<String> rows = new CopyOnWriteArrayList<>();
        private ExternalRecordCallback callback;

        @Override
        public void add(ExternalRecordCallback callback) {
            this.callback = callback;
        }

        @Override
        public void removeCallback() {
            callback = null;
        }

        @Override
        public void enable() {
            rows.clear();
            provide("recording");
        }

        @Override
        public void disable() {
        }

        @Override
        public void onTripStarted(long tripStartTime) {
            provide("confirmed");
        }

        private void provide(String payload) {
            long time = System.currentTimeMillis();
            rows.add("5000," + time + "," + payload);
            callback.provide(new ExternalRecord(5000, time, payload));
        }
    }
}
