/*
 * Tests FileUploader against a fake gateway. Trip files in the SDK's trips directory go out
 * through WorkManager upload work; accepted files are deleted and refused ones stay for a retry.
 * The Wi-Fi-only setting picks the network constraint of the work request. setUp marks the network
 * validated and initializes WorkManager and the SDK on a temporary folder. gateway records each
 * file it is handed and answers the callback at once, and tripFile writes files whose content
 * equals their name.
 */
package com.melriro.mobile.android.tripdetectionumbrella;

import static com.norsatia.android.trips.TripTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.EmptyRequest;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.gateway.UploadRequest;
import com.norsatia.android.trips.TripTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Directories dirs;
    /** What reached the gateway: file name and content. */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone is on a validated (internet-reaching) network, as WorkManager's CONNECTED needs.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the capabilities to the active network so that the CONNECTED constraint counts
        // as met.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Default process is this one: WorkManager runs the upload work when its constraints hold.
        TripTestSupport.initWorkManager(app, app.getPackageName());
        // The SDK's directories live under a fresh temporary folder, so each test starts with an
        // empty trips directory.
        dirs = TripTestSupport.initSdk(app, tmp.newFolder("imssdk"));
    }

    private UploadRequest gateway(boolean accept) {
        // Records "name=content", then completes the callback synchronously: success with a "{}"
        // body when accept is true, otherwise a failure carrying an IOException.
        return (file, callback) -> {
            try {
                sent.add(file.getName() + "=" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                // A read error fails the test instead of going on as an upload.
                throw new AssertionError(e);
            }
            callback.execute(accept ? new Result.Success<>("{}".getBytes(StandardCharsets.UTF_8))
                    : new Result.Failure<>(new java.io.IOException("refused")));
            return new EmptyRequest();
        };
    }

    private File tripFile(String name) throws Exception {
        // Writing the name as the content makes every sent entry read name=name, e.g.
        // dev_1000_3.cryptrip=dev_1000_3.cryptrip.
        File file = new File(dirs.getTrips(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void theUploadWorkerSendsEachTripFileAndDeletesItOnceAccepted() throws Exception {
        File first = tripFile("dev_1000_3.cryptrip");
        File second = tripFile("dev_2000_3.encrypted");
        File other = tripFile("notes.txt");
        FileUploader uploader = FileUploader.INSTANCE.initialize(app, false, gateway(true));
        // Only the .cryptrip and .encrypted files count as trips here; notes.txt does not, which
        // gives 2.
        assertEquals(2, uploader.getTripsToUpload());

        uploader.upload();

        // The upload work completes asynchronously, so the test waits until both files are gone.
        idleUntil("uploads", () -> !first.exists() && !second.exists());
        // Both files reached the gateway once each, the first before the second.
        assertEquals(List.of("dev_1000_3.cryptrip=dev_1000_3.cryptrip", "dev_2000_3.encrypted=dev_2000_3.encrypted"), sent);
        assertTrue(other.exists());
        assertEquals(0, uploader.getTripsToUpload());
    }

    @Test
    public void aRefusedUploadKeepsTheFileForARetry() throws Exception {
        File trip = tripFile("dev_1000_3.cryptrip");
        FileUploader.INSTANCE.initialize(app, false, gateway(false)).upload();

        // A refused upload ends the run in a retry: wait until the unique work has run at least
        // once and is back in ENQUEUED.
        idleUntil("retry", () -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(app)
                        .getWorkInfosForUniqueWork(FileUploader.INSTANCE.getCurrentUploadWorkerTag()).get();
                return !work.isEmpty() && work.get(0).getRunAttemptCount() > 0
                        && work.get(0).getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Exactly one attempt reached the gateway, and the file is kept for the next one.
        assertEquals(1, sent.size());
        assertTrue(trip.exists());
    }

    @Test
    public void wifiOnlyUploadsWaitForAnUnmeteredNetwork() {
        FileUploader.INSTANCE.initialize(app, true, gateway(true));
        // With Wi-Fi only on, the built request requires UNMETERED; switching it off rebuilds the
        // request with CONNECTED.
        assertEquals(NetworkType.UNMETERED, FileUploader.INSTANCE.getUploadWorkRequest().getWorkSpec().constraints.getRequiredNetworkType());
        FileUploader.INSTANCE.setUploadWiFiOnly(false);
        assertEquals(NetworkType.CONNECTED, FileUploader.INSTANCE.getUploadWorkRequest().getWorkSpec().constraints.getRequiredNetworkType());
        assertFalse(FileUploader.INSTANCE.isUploadWiFiOnly());
    }
}
