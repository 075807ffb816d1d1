package com.norsatia.android.trips;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.impl.WorkManagerImpl;

import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.Factory;
import com.melriro.mobile.android.common.InitializeKt;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.TokenSigner;
import com.melriro.mobile.android.tripdetection.TripNotificationFactory;
import com.melriro.mobile.android.tripdetection.TripRecorderService;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;


/** What the phone and the host app do around the SDK in these tests. */
public final class TripTestSupport {
    private TripTestSupport() {
    }

    /** WorkManager as DriveSync sets it up: its default process is not this one, so nothing runs by itself. */
    public static void initWorkManager(Context context) {
        initWorkManager(context, context.getPackageName() + ":Remote");
    }

    public static void initWorkManager(Context context, String defaultProcess) {
        // A new instance each test, on an in-memory database, as the app's own initialize would make.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(defaultProcess)
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    public static Directories initSdk(Application app, File root) {
        Directories dirs = new Directories(root);
        Factory<TokenSigner> signer = () -> (unsigned, callback) ->
                callback.execute(new Result.Failure<>(new IllegalStateException("no signer in this test")));
        InitializeKt.initialize(app, dirs, signer);
        return dirs;
    }

    /** The system binding the recording service when the SDK asks for it. */
    static void bindRecorderService(Application app) {
        TripRecorderService service = Robolectric.setupService(TripRecorderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TripRecorderService.class), service.onBind(null));
    }

    static TripNotificationFactory notifications(Context context) {
        return new TripNotificationFactory() {
            @Override
            public Notification getTripRecordingStartedNotification() {
                return new Notification.Builder(context, "trips").setContentTitle("checking").build();
            }

            @Override
            public Notification getTripStartedNotification() {
                return new Notification.Builder(context, "trips").setContentTitle("driving").build();
            }
        };
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out waiting for " + what);
    }
}
