/*
 * Robolectric smoke tests over the generated R.layout class and DefaultActivity's startup. The
 * layout test finds every layout ID by reflection; the activity test first registers
 * AppPausedService's own binder so the activity's bind to it is answered before setup runs.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The app as built: every layout inflates, and the launcher activity comes up with Cordova, its
// config.xml plugins and the app's resources.
@RunWith(RobolectricTestRunner.class)
public class AppBuildTest
{
    @Test
    public void everyLayoutInflates() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Reflects over R.layout's public static int fields, so a newly added layout is covered
        // without editing the test.
        for (Field f : R.layout.class.getFields())
        {
            // A FrameLayout parent with attachToRoot false lets the root's layout params resolve
            // without adding the view; the field name labels any failure.
            View v = inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
            assertNotNull(f.getName(), v);
        }
    }

    @Test
    public void defaultActivityStartsWithItsPlugins()
    {
        // The system's part: binding the activity to the app-paused service reaches that service
        Application app = RuntimeEnvironment.getApplication();
        Intent svcIntent = new Intent(app, AppPausedService.class);
        // The binder comes from a created AppPausedService's own onBind, so a bind to that
        // component reaches the real service code.
        IBinder binder = Robolectric.buildService(AppPausedService.class, svcIntent).create().get().onBind(svcIntent);
        // Must happen before setup below, since the activity binds while it starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppPausedService.class), binder);

        ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
        DefaultActivity activity = controller.get();
        // Runs what startup posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // On first start the activity launches PermissionActivity next.
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(activity.getAppView());
        assertNotNull(activity.getAppView().getPluginManager().getPlugin("Whitelist"));
        assertNotNull(activity.getAppView().getPluginManager().getPlugin("AllowSelene"));
    }
}
