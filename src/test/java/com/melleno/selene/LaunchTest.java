/*
 * Robolectric tests that drive the app through AppHost, from a normal start to launches that the
 * device checks stop. Each test builds a fresh AppHost, then starts or launches the main activity
 * and pumps the main looper until a log line or toast appears. It then asserts on the core's
 * recorded log lines from Bootstrap.lines(), on the JS bridge's answers through exec, on started
 * intents and on activity state. The disabled and rooted cases also wait a further 3600 ms after
 * the toast before checking that the activity is finishing and that no service was attached.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.preference.PreferenceManager;

import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    /**
     * Counts recorded core log lines that begin with the given text, so a test can require a step
     * to have run exactly once.
     */
    private static long count(String line)
    {
        return Bootstrap.lines().stream().filter(l -> l.startsWith(line)).count();
    }

    @Test
    public void startBootstrapsOnceRunsDefaultPackageAndAnswersTheBridge() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        // Waits up to 10000 ms for the service bootstrap line; the app bootstrap, registry and
        // runDefaultPackage lines are then each required once, so a repeated bootstrap fails the
        // test.
        host.pumpUntil(() -> count(Bootstrap.CORE + "bootstrap service") == 1, 10000);

        assertEquals(1, count(Bootstrap.CORE + "bootstrap app"));
        // Matched by containment rather than prefix, because the text between CORE and "registry
        // ok" is not fixed here.
        assertEquals(1, Bootstrap.lines().stream().filter(l -> l.startsWith(Bootstrap.CORE) && l.contains("registry ok")).count());
        assertEquals(1, count(Bootstrap.CORE + "runDefaultPackage"));
        assertTrue(Bootstrap.isRegistered("CloseApplication"));
        // The bridge answers with JSON text, so the SDK level comes back as a bare number string
        // equal to String.valueOf(SDK_INT).
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), host.exec("getBuildSDKVersion", "[]"));
        // An unknown function name is answered with a JSON object whose err field names the
        // function.
        assertTrue(new JSONObject(host.exec("NoSuchFunction", "[]")).getString("err").contains("NoSuchFunction"));
        // A call the bridge cannot even pass on still answers with an error object
        assertTrue(new JSONObject(host.dispatch().exec(0, "getBuildSDKVersion", null, "")).has("err"));
    }

    @Test
    public void disabledDeviceStopsTheLaunch()
    {
        AppHost host = new AppHost();
        // The flag is written with commit, which writes synchronously, so it is already stored
        // when the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("disabled", true).commit();
        DefaultActivity a = host.launch();
        host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        host.waitMs(3600);

        assertEquals(host.app.getString(R.string.disabled_device), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(host.service);
    }

    @Test
    public void disabledDeviceNeverBootstrapsEvenWithPermissionsGranted()
    {
        AppHost host = new AppHost();
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("disabled", true).commit();
        host.launch();
        host.permissionScreen(true);
        host.waitMs(3600);
        // The condition is expected to stay false, so this just runs the looper for up to 5000 ms,
        // giving a bootstrap the chance to happen before the zero counts are asserted.
        host.pumpUntil(() -> count(Bootstrap.CORE + "runDefaultPackage") > 0, 5000);

        assertEquals(0, count(Bootstrap.CORE + "bootstrap app"));
        assertEquals(0, count(Bootstrap.CORE + "runDefaultPackage"));
    }

    @Test
    public void rootedDeviceStopsTheLaunch()
    {
        AppHost host = new AppHost();
        PackageInfo rootApp = new PackageInfo();
        rootApp.packageName = "com.topjohnwu.magisk";
        // Installing a package under the root manager's name makes the launch fail with
        // RootDetector.ROOT_MANAGER_APP, which the toast appends after " Error code : ".
        shadowOf(host.app.getPackageManager()).installPackage(rootApp);
        DefaultActivity a = host.launch();
        host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        host.waitMs(3600);

        assertEquals(host.app.getString(R.string.rooted_device) + " Error code : " + RootDetector.ROOT_MANAGER_APP,
                ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(host.service);
    }

    @Test
    public void bringAppToForegroundRelaunchesTheActivity()
    {
        AppHost host = new AppHost();
        host.start();
        // Clears the activities recorded so far, so the next one read is the one
        // bringAppToForeground starts and not the launch itself.
        shadowOf(host.app).clearNextStartedActivities();

        assertEquals("\"ok\"", host.exec("bringAppToForeground", "[]"));
        Intent i = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DefaultActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void closeApplicationFinishesTheActivity()
    {
        AppHost host = new AppHost();
        host.start();

        assertEquals("true", host.exec("CloseApplication", "[]"));
        // CloseApplication answers "true" before the activity is gone; the finish only happens
        // once the main looper runs, after which the process kill is recorded by ShadowProcess.
        host.pump();
        assertTrue(host.main.get().isDestroyed());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
