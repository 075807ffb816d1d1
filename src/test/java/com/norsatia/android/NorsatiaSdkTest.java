/*
 * Robolectric tests of SDK building blocks that share global state. They cover resource lookup
 * through R, and log fan-out from Log to every DsLogManager listener. They also cover
 * DsLogFileListener's day files, its level filter and its purge of old files. The last test
 * follows a location from a custom LocationProvider into a LocationRecord. The log listener and
 * the TimeKeeper clock are process-wide, so tearDown resets both after every test.
 */
package com.norsatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import androidx.annotation.Nullable;
import com.google.android.gms.location.LocationRequest;
import com.melleno.selene.R;
import com.norsatia.android.location.LocationProvider;
import com.norsatia.android.location.LocationProviderManager;
import com.norsatia.android.location.LocationRecord;
import com.norsatia.android.log.DsLogFileListener;
import com.norsatia.android.log.DsLogLevel;
import com.norsatia.android.log.DsLogManager;
import com.norsatia.android.log.Log;
import com.norsatia.android.provider.Recordable;
import com.norsatia.android.timekeeper.TimeKeeper;
import com.norsatia.android.timekeeper.TimeTracker;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.flow.SharedFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NorsatiaSdkTest {

    @After
    public void tearDown() {
        DsLogManager.setListener(null);
        TimeKeeper.setInstance(null);
    }

    @Test
    public void resourcesResolveThroughR() {
        assertEquals("Hermes", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void logLineReachesEveryListener() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // setListener installs the first listener and addListener adds a second, so each log line
        // reaches both; the first formats with formatLogInfo, the second joins level, source and
        // message with spaces.
        DsLogManager.setListener((level, source, message) -> first.add(DsLogManager.formatLogInfo(level, source, message)));
        DsLogManager.addListener((level, source, message) -> second.add(level + " " + source + " " + message));
        Log.w("Net", "text");
        // t logs at VERBOSE level, which formatLogInfo shows as [V].
        Log.t("Trace", "t logs as verbose");
        assertEquals(List.of("[W] Net: text", "[V] Trace: t logs as verbose"), first);
        assertEquals(List.of("WARNING Net text", "VERBOSE Trace t logs as verbose"), second);
    }

    @Test
    public void fileListenerWritesDayFileFromItsLevelAndPurgesOldFiles() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        File old = new File(dir, "20000101-0000-imssdk.log");
        assertTrue(old.createNewFile());
        // 30 days old is past the daysToKeep of 7 given below, so constructing the listener
        // deletes the file.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));

        DsLogFileListener listener = new DsLogFileListener(DsLogLevel.INFO, dir, 7);
        assertFalse("file older than daysToKeep is purged", old.exists());
        // DEBUG is below the INFO level, so this line never reaches the file.
        listener.log(DsLogLevel.DEBUG, "Tag", "below the level");
        listener.log(DsLogLevel.ERROR, "Tag", "written");

        // The purged file was the newest: the first entry opens today's file.
        File day = old;
        String text = "";
        // Writing can finish after log returns, so poll up to 100 times at 50 ms, about 5 s, until
        // the entry shows up.
        for (int i = 0; i < 100 && !text.contains("written"); i++) {
            Thread.sleep(50);
            day = listener.getCurrentLogFile();
            // The current file may not exist until the first write lands.
            if (day.exists()) text = new String(Files.readAllBytes(day.toPath()));
        }
        assertTrue(day.getName().endsWith("-imssdk.log"));
        assertNotEquals(old, day);
        assertTrue(text, text.contains("[E] Tag: written"));
        assertFalse(text, text.contains("below the level"));
    }

    @Test
    public void fileListenerStartedOnANewDayWritesTodaysEntriesToANewFile() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        // Yesterday's name in the yyyyMMdd-HHmm pattern, aged one day so it stays within the 7
        // days kept.
        File old = new File(dir, yesterday.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmm")) + "-imssdk.log");
        assertTrue(old.createNewFile());
        assertTrue(old.setLastModified(System.currentTimeMillis() - 24L * 3600 * 1000));

        DsLogFileListener listener = new DsLogFileListener(DsLogLevel.INFO, dir, 7);
        listener.log(DsLogLevel.ERROR, "Tag", "today");

        String text = "";
        for (int i = 0; i < 100 && !text.contains("today"); i++) {
            Thread.sleep(50);
            text = new String(Files.readAllBytes(listener.getCurrentLogFile().toPath()));
        }
        assertTrue(text, text.contains("[E] Tag: today"));
        assertNotEquals(old, listener.getCurrentLogFile());
        // Yesterday's file is left in place and empty; today's entry went to a new file.
        assertEquals("", new String(Files.readAllBytes(old.toPath())));
    }

    @Test
    public void locationBecomesRecordWithDerivedSpeed() {
        // A fixed clock makes the record's timestamp exactly 1234.
        TimeKeeper.setInstance(new TimeTracker() {
            @Override public long currentTimeMillis() { return 1234L; }
            @Override public long elapsedRealtime() { return 0L; }
        });
        // The flows are not used here, so both subscriptions return null; getLastKnownLocation
        // forwards to getLastLocation.
        LocationProvider provider = new LocationProvider() {
            @Override public SharedFlow<Location> subscribeToLocationUpdates(@Nullable LocationRequest request) { return null; }
            @Nullable @Override public Location getLastKnownLocation() { return getLastLocation(); }
            @Override public String getLocationSource() { return "TEST"; }
            @Override public SharedFlow<Recordable> subscribeToRecords() { return null; }
        };
        LocationProviderManager.INSTANCE.initializeUsingProvider(provider);
        assertSame(provider, LocationProviderManager.INSTANCE.getDefaultLocationProvider());
        // Asking for the source "OTHER" returns false, while the installed provider reports
        // "TEST".
        assertFalse(LocationProviderManager.INSTANCE.setDefaultLocationProvider("OTHER"));

        Location a = fix(51.0, 0.0, 1000L);
        Location b = fix(51.0, 0.0, 3000L);
        // One degree of latitude spans about 111,195 m, so 20 / 111,195 degrees moves the fix by
        // 20 m.
        b.setLatitude(51.0 + 20.0 / 111_195.0);  // about 20 m north, 2 s later
        // The first call gives the provider a previous fix; the second derives speed from distance
        // over time: about 20 m in 2000 ms is 10 m/s, within 0.2.
        provider.calculateSpeedForLocationIfNeeded(a);
        Location withSpeed = provider.calculateSpeedForLocationIfNeeded(b);
        assertEquals(10.0, withSpeed.getSpeed(), 0.2);

        LocationRecord record = new LocationRecord(withSpeed, Recordable.GPS);
        assertEquals(Recordable.GPS, record.getRecordType());
        assertEquals(1234L, record.getTimestamp());
        String[] fields = record.getPayload().split(",");
        // 51 + 20 / 111,195 = 51.00017986..., printed with six decimals as 51.000180.
        assertEquals("51.000180", fields[0]);
        // 10 m/s times 3.6 is 36 km/h, so field 5 carries the speed in km/h, within 1.
        assertEquals(36.0, Double.parseDouble(fields[5]), 1.0);
    }

    private static Location fix(double lat, double lon, long time) {
        // Accuracy is 5 m, and the fix time is the given value in milliseconds.
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setTime(time);
        return l;
    }
}
