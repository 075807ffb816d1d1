/*
 * Tests DsHeartbeat without waiting for WorkManager. startHeartbeat must enqueue unique periodic
 * work under the class name. The stored WorkSpec of that work must carry the worker class,
 * interval, initial delay, network constraint and identity. The worker is then run once by hand
 * against LocalPortal, whose recorded diagnosis must list the granted and the missing permissions.
 * Finally, stopHeartbeat must cancel the work.
 */
package com.norsatia.android.trips;

import static com.norsatia.android.trips.TripTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;
import com.melriro.mobile.android.LocalPortal;
import com.melriro.mobile.android.LocalSdk;
import com.melriro.mobile.android.common.Identity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DsHeartbeatTest {

    @Test
    public void heartbeatIsPeriodicConnectedWorkWhoseWorkerReportsThePermissions() throws Exception {
        LocalSdk.start();
        Application app = RuntimeEnvironment.getApplication();
        // The one granted permission, expected alone in permissionsAvailable below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TripTestSupport.initWorkManager(app);
        WorkManager workManager = WorkManager.getInstance(app);

        // A 20-minute interval, checked against the stored spec's intervalDuration.
        DsHeartbeat.INSTANCE.startHeartbeat(app, new Identity("ibeat", "ext-beat"), TimeUnit.MINUTES.toMillis(20));

        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(DsHeartbeat.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // WorkInfo does not expose the spec, so it is read from WorkManager's database by the
        // work's id.
        WorkSpec spec = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(work.get(0).getId().toString());
        assertEquals(DsHeartbeat.HeartbeatWorker.class.getName(), spec.workerClassName);
        assertEquals(TimeUnit.MINUTES.toMillis(20), spec.intervalDuration);
        // The first run comes 30 s after the work is enqueued.
        assertEquals(TimeUnit.SECONDS.toMillis(30), spec.initialDelay);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        // A restarted process runs the worker from the stored work alone, so that holds the identity.
        assertEquals("ibeat", spec.input.getString("apiKey"));
        assertEquals("ext-beat", spec.input.getString("externalReferenceID"));

        // One run of the worker, as WorkManager starts it when the delay is over.
        LocalPortal.responder = s -> new LocalPortal.Reply(200, "ok", null);
        // Parameters built from the stored input alone, with no tags, run attempt and generation
        // 0, single-thread executors and no progress or foreground updaters.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), spec.input, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // Calling startWork directly skips the initial delay and the network constraint.
        ListenableFuture<ListenableWorker.Result> run = new DsHeartbeat.HeartbeatWorker(app, parameters).startWork();
        // The future completes asynchronously, so the test waits for it.
        idleUntil("heartbeat", run::isDone);
        assertEquals(ListenableWorker.Result.success(), run.get());
        // LocalPortal.only gives the single recorded request; its diagnosis is JSON text.
        JSONObject diagnosis = new JSONObject(LocalPortal.only().diagnosis);
        // Any \/ escapes in the JSON text are turned back into / before comparing.
        assertEquals("[\"android.permission.READ_PHONE_STATE\"]",
                diagnosis.getJSONArray("permissionsAvailable").toString().replace("\\/", "/"));
        // ACTIVITY_RECOGNITION was never granted, so it is among the missing permissions.
        assertTrue(diagnosis.getJSONArray("permissionsMissing").toString()
                .contains(Manifest.permission.ACTIVITY_RECOGNITION));

        DsHeartbeat.INSTANCE.stopHeartbeat(app);
        work = workManager.getWorkInfosForUniqueWork(DsHeartbeat.class.getName()).get();
        // Cancelled work stays listed, in state CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }
}
