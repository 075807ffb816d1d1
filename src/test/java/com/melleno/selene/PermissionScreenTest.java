/*
 * Robolectric tests of PermissionActivity, the permission screen shown during launch. Each test
 * launches the main activity through AppHost and opens the permission screen. It then simulates
 * the user with acceptAll, userStep or permissionScreen and reads the results back through
 * Robolectric's activity shadow and checkSelfPermission. The cases cover accepting everything, a
 * refused background location request, granting a single tapped entry and backing out of the
 * screen.
 */
package com.melleno.selene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest
{
    @Test
    public void acceptAllGrantsEveryEntryAndReturnsOk()
    {
        AppHost host = new AppHost();
        host.launch();
        ActivityController<PermissionActivity> pc = host.openPermissionScreen();
        // Granted outside the screen while it is open: "accept all" drops it from the list
        host.shadowApp.grantPermissions(Manifest.permission.CAMERA);
        host.acceptAll(pc);
        // Delivers the screen's result to the main activity; the result code is read afterwards
        // from the screen's own shadow.
        host.returnResult(pc);

        assertEquals(Activity.RESULT_OK, shadowOf(pc.get()).getResultCode());
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
    }

    @Test
    public void deniedBackgroundLocationIsNotRequestedAgain()
    {
        AppHost host = new AppHost();
        host.launch();
        ActivityController<PermissionActivity> pc = host.openPermissionScreen();
        // Accept all asks for permissions in several rounds; the loop answers up to 10 requests
        // until one asks for background location.
        pc.get().findViewById(R.id.acceptAll).performClick();
        ShadowActivity.PermissionsRequest r;
        for (int i = 0; i < 10; i++)
        {
            r = shadowOf(pc.get()).getLastRequestedPermission();
            if (r != null && Arrays.asList(r.requestedPermissions).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                break;
            host.userStep(pc);
        }
        r = shadowOf(pc.get()).getLastRequestedPermission();
        // Background location is asked for on its own, not together with other permissions.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, r.requestedPermissions);

        // The denial is delivered straight to the screen; the last request afterwards is the same
        // object, so no new request for background location was made.
        pc.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        host.idle();
        assertSame(r, shadowOf(pc.get()).getLastRequestedPermission());
    }

    @Test
    public void tappingOneEntryGrantsOnlyThatOne()
    {
        AppHost host = new AppHost();
        host.launch();
        ActivityController<PermissionActivity> pc = host.openPermissionScreen();
        ListView list = pc.get().findViewById(R.id.permissionList);
        int entries = list.getAdapter().getCount();

        // Clicks the first row's view; the assertions below show that it is fine location, which
        // is granted while camera stays denied.
        list.getAdapter().getView(0, null, list).performClick();
        host.userStep(pc);

        // A granted entry is dropped from the list, so the adapter shrinks by exactly one.
        assertEquals(entries - 1, list.getAdapter().getCount());
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_DENIED, host.app.checkSelfPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void backCancelsAndClosesTheApp()
    {
        AppHost host = new AppHost();
        host.launch();
        // Passing false takes the back path: the screen returns RESULT_CANCELED and the main
        // activity finishes, ending the app.
        ActivityController<PermissionActivity> pc = host.permissionScreen(false);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(pc.get()).getResultCode());
        assertTrue(host.main.get().isFinishing());
    }
}
