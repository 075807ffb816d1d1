package com.norsatia.android.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.melriro.mobile.android.common.Identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DsHeartbeatTest {

    @Test
    public void heartbeatIsPeriodicConnectedWorkUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TripTestSupport.initWorkManager(app);
        WorkManager workManager = WorkManager.getInstance(app);

        DsHeartbeat.INSTANCE.startHeartbeat(app, new Identity("api-key", "user-1"), TimeUnit.MINUTES.toMillis(20));

        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(DsHeartbeat.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        String id = work.get(0).getId().toString();
        WorkSpec spec = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id);
        assertEquals(DsHeartbeat.HeartbeatWorker.class.getName(), spec.workerClassName);
        assertEquals(TimeUnit.MINUTES.toMillis(20), spec.intervalDuration);
        assertEquals(TimeUnit.SECONDS.toMillis(30), spec.initialDelay);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        DsHeartbeat.INSTANCE.stopHeartbeat(app);
        work = workManager.getWorkInfosForUniqueWork(DsHeartbeat.class.getName()).get();
        assertTrue(work.get(0).getState() == WorkInfo.State.CANCELLED);
    }
}
