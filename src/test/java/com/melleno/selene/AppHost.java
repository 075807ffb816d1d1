package com.melleno.selene;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Size;
import android.webkit.WebView;

import com.elrorio.copilot.CopilotService;
import com.elrorio.cpik.CopilotListener;
import com.elrorio.cpik.copilot_moduleJNI;
import com.elrorio.cpik.licensing.LicenseListener;
import com.elrorio.cpik.mapdata.MapDataListener;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.FirebaseApp;
import com.melleno.selene.hostapp.HostAppServer;
import com.melleno.selene.nativecore.Bootstrap;
import com.melleno.selene.telematics.DriveSync;
import com.melriro.mobile.android.LocalPortal;
import com.melriro.mobile.android.tripdetection.TripRecorderService;
import com.norsatia.android.location.LocationProviderManager;
import com.norsatia.android.trips.DsTripManager;
import com.norsatia.android.trips.DsTripStatus;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Android's part around the app under Robolectric, for the start command and the tests: it starts
 * the activity, goes through the permission screen as a user, hosts started, stopped and bound
 * services, fires due alarms, and idles the main looper while the app's threads work.
 */
public final class AppHost
{
    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowApplication shadowApp = shadowOf(app);
    public ActivityController<DefaultActivity> main;
    public ServiceController<BackgroundService> service;
    public ServiceController<AppPausedService> pausedService;
    public ServiceController<CopilotService> copilotService;
    private boolean m_copilotCreated;
    private int m_bindsSeen;
    public ServiceController<TripRecorderService> recorderService;
    private int m_startId;
    private int m_startsSeen;
    private ShadowActivity.PermissionsRequest m_lastRequest;
    private ShadowActivity.IntentForResult m_permissionRequest;
    private HandlerThread m_bridge;

    public AppHost()
    {
        newProcess();
        // Android knows which package runs under the app's uid
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // and has a shared storage volume
        ShadowEnvironment.addExternalDir("external");
        // and is on a network that reaches the internet
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // with its standard Documents folder
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS).mkdirs();
        // It has a WebView provider package
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        shadowOf(app.getPackageManager()).installPackage(webView);
        ShadowWebView.setCurrentWebViewPackage(webView);
        // and the Google services framework (push)
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
        // and a text-to-speech engine (SpeechEngineShadow) with a few languages
        for (Locale l : new Locale[] {Locale.US, Locale.UK, Locale.FRANCE, Locale.GERMANY})
            ShadowTextToSpeech.addLanguageAvailability(l);
        // and a media provider that takes the image rows an app of target SDK 30 inserts
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        // and its key store
        AndroidKeyStoreProvider.install();
        // Its GPS is on
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // and a media player that plays the sounds the app ships and any audio file there is (a missing file fails to load)
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::audioFile);
        // and a back camera, as camera2 describes it (CameraCaptureShadow takes its frames)
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = shadowOf(cc);
        sc.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        sc.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        sc.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // HAL formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (preview), YCbCr_420_888
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size sz : new Size[] {new Size(640, 480), new Size(320, 240)})
            sizes.addOutputSize(0x21, sz).addOutputSize(0x22, sz).addOutputSize(0x23, sz);
        sc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", cc);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraCaptureShadow.s_failing = false;
        prepareCopilotService();
    }

    private static ShadowMediaPlayer.MediaInfo audioFile(DataSource source)
    {
        try
        {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            Uri uri = Uri.parse((String) f.get(source));
            return !"file".equals(uri.getScheme()) || new File(uri.getPath()).isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android runs the app in a new process; Robolectric keeps static fields from test to test, so
     * the fields that live once per process start over here.
     */
    private static void newProcess()
    {
        // A registration still running on an earlier test's thread finishes before the reset
        synchronized (get(CogAndroidHelper.class, "s_platformMethodRegSyncLock"))
        {
            Bootstrap.newProcess();
            set(CogAndroidHelper.class, "s_donePlatformMethodReg", false);
            set(CogAndroidHelper.class, "s_methodmap", null);
        }
        set(CogAndroidHelper.class, "s_applicationContext", null);
        set(CogAndroidHelper.class, "s_application", null);
        set(CogAndroidHelper.class, "s_webappview", null);
        set(CogAndroidHelper.class, "s_busyOverlay", null);
        set(CogAndroidHelper.class, "s_pluginReceiver", null);
        set(DefaultActivity.class, "s_bootstrapped", false);
        set(BackgroundService.class, "s_bootstrapped", false);
        set(Notifications.class, "s_context", null);
        set(Notifications.class, "s_inst", null);
        set(CogKeyStore.class, "s_keystore", null);
        set(CogGPS.class, "s_locmgrs", null);
        set(CogSpeech.class, "s_tts", null);
        set(CogSpeech.class, "s_ready", false);
        set(PushToken.class, "s_firebaseInstanceId", null);
        set(PushToken.class, "s_lastValidFcmToken", null);
        set(PushToken.class, "s_tokenGenerationThread", null);
        set(PushToken.class, "s_tokenGenerationFlag", false);
        // as do the Firebase apps
        FirebaseApp.clearInstancesForTest();
        set(NetworkEvents.class, "s_checker", null);
        set(SafeHubController.class, "s_receiver", null);
        set(SafeHubController.class, "s_safeCheckIntent", null);
        // FileProvider keeps the roots it read, which lie in the files folder of that process
        ((java.util.Map<?, ?>) get(androidx.core.content.FileProvider.class, "sCache")).clear();
        // and the navigation engine's library: no listeners, not started, no pending licensing
        CoPilot.getInstance().cancelLicensingTimeout();
        for (Class<?> c : new Class<?>[] {CopilotListener.class, LicenseListener.class, MapDataListener.class})
            ((List<?>) get(c, "s_listeners")).clear();
        copilot_moduleJNI.Shutdown();
        try
        {
            java.lang.reflect.Constructor<CoPilot> ctor = CoPilot.class.getDeclaredConstructor();
            ctor.setAccessible(true);
            set(CoPilot.class, "s_inst", ctor.newInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        set(DriveSync.class, "s_instance", null);
        // The trip SDK's location provider, made on the process's context
        set(LocationProviderManager.class, "defaultLocationProvider", null);
        ((List<?>) get(LocationProviderManager.class, "locationProviders")).clear();
        set(DsTripManager.class, "tripManager", null);
        set(DsTripManager.class, "uploader", null);
        set(DsTripManager.class, "currentTripState", DsTripStatus.TripState.DISABLED);
        ((List<?>) get(DsTripManager.class, "listeners")).clear();
        set(WorkManagerImpl.class, "sDelegatedInstance", null);
        set(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    private static Object get(Class<?> c, String field)
    {
        try
        {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android creates the navigation service when the app binds to it (hostBinds), and a new
     * instance for a bind after it was destroyed; its binder answers binds to that service.
     */
    private void prepareCopilotService()
    {
        Intent bind = new Intent(app, CopilotService.class);
        copilotService = Robolectric.buildService(CopilotService.class, bind);
        m_copilotCreated = false;
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), copilotService.get().onBind(bind));
    }

    private static void set(Class<?> c, String field, Object value)
    {
        try
        {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher starts DefaultActivity (onCreate to onResume). */
    public DefaultActivity launch()
    {
        // Android creates the app-paused service when the activity first binds to it (onResume)
        if (pausedService == null)
        {
            Intent bind = new Intent(app, AppPausedService.class);
            pausedService = Robolectric.buildService(AppPausedService.class, bind).create();
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), pausedService.get().onBind(bind));
        }
        // and the trip recorder's service when the trip recorder binds to it
        if (recorderService == null)
        {
            Intent bind = new Intent(app, TripRecorderService.class);
            recorderService = Robolectric.buildService(TripRecorderService.class, bind).create();
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), recorderService.get().onBind(bind));
        }
        main = Robolectric.buildActivity(DefaultActivity.class).setup();
        pump();
        return main.get();
    }

    /**
     * Start the stand-in servers the app talks to (telematics host app, portal, gateway, DNS),
     * launch, accept every permission, and wait until the default package has run.
     */
    public DefaultActivity start()
    {
        try
        {
            HostAppServer.start();
            LocalPortal.start();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        launch();
        permissionScreen(true);
        pumpUntil(() -> Bootstrap.lines().contains(Bootstrap.CORE + "runDefaultPackage"), 20000);
        pump();
        return main.get();
    }

    /**
     * The permission screen DefaultActivity asked for. With acceptAll the user taps "accept all",
     * grants every request, answers OK to each dialog and switches on each settings page; without
     * it the user presses back. The screen's result goes back to DefaultActivity.
     */
    public ActivityController<PermissionActivity> permissionScreen(boolean acceptAll)
    {
        ActivityController<PermissionActivity> pc = openPermissionScreen();
        if (acceptAll)
            acceptAll(pc);
        else
            pc.get().onBackPressed();
        returnResult(pc);
        return pc;
    }

    public void acceptAll(ActivityController<PermissionActivity> pc)
    {
        if (!pc.get().isFinishing())
            pc.get().findViewById(R.id.acceptAll).performClick();
        for (int i = 0; i < 40 && !pc.get().isFinishing(); i++)
            userStep(pc);
    }

    public ActivityController<PermissionActivity> openPermissionScreen()
    {
        m_permissionRequest = shadowOf(main.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PermissionActivity.class, m_permissionRequest.intent).setup();
    }

    public void returnResult(ActivityController<PermissionActivity> pc)
    {
        PermissionActivity pa = pc.get();
        shadowOf(main.get()).receiveResult(m_permissionRequest.intent, shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
        pump();
    }

    /** One thing a user does on the permission screen: answer a request, a dialog or a settings page. */
    public void userStep(ActivityController<PermissionActivity> pc)
    {
        idle();
        PermissionActivity pa = pc.get();
        ShadowActivity.PermissionsRequest r = shadowOf(pa).getLastRequestedPermission();
        if (r != null && r != m_lastRequest)
        {
            m_lastRequest = r;
            shadowApp.grantPermissions(r.requestedPermissions);
            int[] granted = new int[r.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            pa.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
            return;
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing())
        {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            return;
        }
        Intent page = shadowOf(pa).getNextStartedActivity();
        if (page != null)
        {
            switchOn(page.getAction());
            pc.pause().stop().restart().start().resume();
        }
    }

    /** What the user switches on in a settings page. */
    private void switchOn(String action)
    {
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action))
            ShadowSettings.setCanDrawOverlays(true);
        else if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action))
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        else if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(action))
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The JavaScript interface object SeleneSystemWebView registered on the page. */
    public DispatchInterface dispatch()
    {
        WebView wv = (WebView) main.get().getAppView().getView();
        return (DispatchInterface) shadowOf(wv).getJavascriptInterface("DispatchInterface");
    }

    /** A bridge call as the page makes it, on the web view's JavaBridge looper thread, while the main looper runs. */
    public String exec(String fname, String jsonArgs)
    {
        if (m_bridge == null)
        {
            m_bridge = new HandlerThread("JavaBridge");
            m_bridge.start();
        }
        AtomicReference<String> res = new AtomicReference<>();
        new Handler(m_bridge.getLooper()).post(() -> res.set(String.valueOf(dispatch().exec(0, fname, jsonArgs, ""))));
        pumpUntil(() -> res.get() != null, 30000);
        // and what the call left on the main looper runs before the page's next call
        pump();
        return res.get();
    }

    /**
     * The phone's GPS provider gets a fix; Google Play services' location and geofencing take it
     * from there. The app's threads get a moment to hand it on before the next one.
     */
    public void location(double latitude, double longitude, float speed)
    {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(speed);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitMs(50);
    }

    /** Whether the app listens to the phone's GPS provider (through Google Play services' fused provider). */
    public static boolean gpsListening(Context context)
    {
        return !shadowOf(context.getSystemService(LocationManager.class)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    /** Google Play services recognises what the phone's user is doing (a DetectedActivity name, e.g. IN_VEHICLE). */
    public void activity(String name, int confidence)
    {
        try
        {
            ActivityRecognitionClient.report(app, new DetectedActivity(DetectedActivity.class.getField(name).getInt(null), confidence));
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("No such activity: " + name, e);
        }
        pump();
    }

    public void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due now: main looper tasks, service starts and stops, alarms. */
    public void pump()
    {
        for (int i = 0; i < 5; i++)
        {
            hostBinds();
            idle();
            hostServices();
            fireAlarms();
        }
        // Android destroys a finished activity
        if (main != null && main.get().isFinishing() && !main.get().isDestroyed())
            main.pause().stop().destroy();
    }

    /** Whether the native stand-in handed the page something starting with text. */
    public static boolean sent(String text)
    {
        return Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.PAGE + text));
    }

    /** Whether the native stand-in printed this core line. */
    public static boolean printed(String line)
    {
        return Bootstrap.lines().contains(Bootstrap.CORE + line);
    }

    public boolean pumpUntil(BooleanSupplier cond, long timeoutMs)
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end)
        {
            pump();
            if (cond.getAsBoolean())
                return true;
            sleep(10);
        }
        return cond.getAsBoolean();
    }

    /** Lets ms pass on both clocks: the app's threads run, and delayed main-looper tasks come due. */
    public void waitMs(long ms)
    {
        for (long done = 0; done < ms; done += 50)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            pump();
            sleep(Math.min(50, ms - done));
        }
        pump();
    }

    private void hostServices()
    {
        Intent i;
        while ((i = shadowApp.getNextStoppedService()) != null)
        {
            if (service != null && BackgroundService.class.getName().equals(i.getComponent().getClassName()))
            {
                service.destroy();
                service = null;
            }
            // The app unbinds the navigation service and stops it together; nothing else keeps it
            if (m_copilotCreated && CopilotService.class.getName().equals(i.getComponent().getClassName()))
            {
                copilotService.destroy();
                prepareCopilotService();
            }
        }
        // Read, not taken: Robolectric's stopService answers from this list
        List<Intent> started = shadowApp.getAllStartedServices();
        while (m_startsSeen < started.size())
        {
            i = started.get(m_startsSeen++);
            // Robolectric lists bindService intents (no extras) among the started ones
            if (!BackgroundService.class.getName().equals(i.getComponent().getClassName()) || i.getExtras() == null)
                continue;
            if (service == null)
                service = Robolectric.buildService(BackgroundService.class, i).create();
            service.withIntent(i).startCommand(0, ++m_startId);
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf())
        {
            service.destroy();
            service = null;
        }
    }

    /** A bind made since the last round creates its service before the main looper connects it. */
    private void hostBinds()
    {
        List<Intent> started = shadowApp.getAllStartedServices();
        while (m_bindsSeen < started.size())
        {
            Intent i = started.get(m_bindsSeen++);
            if (!m_copilotCreated && CopilotService.class.getName().equals(i.getComponent().getClassName()))
            {
                copilotService.create();
                m_copilotCreated = true;
            }
        }
    }

    private void fireAlarms()
    {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm a = am.peekNextScheduledAlarm();
        if (a != null && a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP && a.getTriggerAtMs() <= SystemClock.elapsedRealtime())
            am.fireAlarm(a);
    }

    private static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
