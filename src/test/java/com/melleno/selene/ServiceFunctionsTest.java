/*
 * Calls the service's push, notification, key store, safe check, network event and asset data
 * functions through AppHost.exec, which returns the bridge's result as a string, usually "true" or
 * "false". Each test builds and starts its own AppHost, then checks the effect in Robolectric's
 * shadows of the notification, alarm, connectivity and package managers, in the Android key store,
 * through the content resolver, or in Bootstrap's recorded lines. Asynchronous effects such as new
 * push tokens and safe check sends are awaited with pumpUntil; other effects are checked as soon
 * as the call returns.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

/** Push, notification, key store, safe check, network event and asset data functions, through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFunctionsTest
{
    /**
     * The id the service posts its own notification under; every notify call below is checked by
     * looking up this id.
     */
    private static final int SERVICE_NOTIFICATION_ID = 134250805;

    @Test
    public void googlePushAvailabilityAndReregistration()
    {
        AppHost host = new AppHost();
        host.start();

        // With the Google services framework, each re-registration hands the core a new token
        assertEquals("true", host.exec("IsGooglePushAvailable", "[]"));
        // The token may be null or stale before registration, so the wait asks for a non-empty
        // token that differs from this one.
        String before = Bootstrap.pushId();
        assertEquals("true", host.exec("reregisterPush", "[]"));
        assertTrue(host.pumpUntil(() -> Bootstrap.pushId() != null && !Bootstrap.pushId().isEmpty() && !Bootstrap.pushId().equals(before), 10000));
        String first = Bootstrap.pushId();
        assertTrue(AppHost.printed("pushSetId " + first));
        assertEquals("true", host.exec("reregisterPush", "[]"));
        // A second re-registration must give yet another token, different from the first new one.
        assertTrue(host.pumpUntil(() -> !Bootstrap.pushId().isEmpty() && !Bootstrap.pushId().equals(first), 10000));

        // With that package removed, both the availability check and re-registration answer
        // "false".
        shadowOf(host.app.getPackageManager()).deletePackage("com.google.android.gsf");
        assertEquals("false", host.exec("IsGooglePushAvailable", "[]"));
        assertEquals("false", host.exec("reregisterPush", "[]"));
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout and reads the text of
     * the view with the given id; it fails with an exception if that view is missing or is not a
     * TextView.
     */
    private static String text(Notification n, Context ctx, int id)
    {
        FrameLayout parent = new FrameLayout(ctx);
        return ((TextView) n.contentView.apply(ctx, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void eachNotifyRedrawsTheServiceNotification()
    {
        AppHost host = new AppHost();
        host.start();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair holds a function name and valid arguments; the loop expects "true" with them
        // and "false" when the same function is called with an empty array.
        String[][] calls = {
            {"notifySubtitle", "[\"3 jobs today\"]"}, {"notifyAuth", "[true,\"Sam\",true]"}, {"notifyMsgSync", "[true]"},
            {"notifyTrafficState", "[true,true,true,false]"}, {"notifyCogPushWarning", "[true]"}, {"notifyCloudPushWarning", "[false]"},
            {"notifyCloudPushRegInProgress", "[true]"}, {"notifyNetworkStateChange", "[true]"}, {"notifyUser", "[\"New job\",\"Dispatch\",true,2,true]"},
        };
        for (String[] c : calls)
        {
            Notification before = shadowOf(nm).getNotification(SERVICE_NOTIFICATION_ID);
            assertEquals(c[0], "true", host.exec(c[0], c[1]));
            host.pump();
            // assertNotSame compares identity, so each call must post a new Notification object,
            // even if its content looks the same.
            assertNotSame(c[0], before, shadowOf(nm).getNotification(SERVICE_NOTIFICATION_ID));
            assertEquals(c[0], "false", host.exec(c[0], "[]"));
        }
        // notifyUser runs last, so its "New job" text and count 2 are what the notification shows
        // at the end.
        Notification n = shadowOf(nm).getNotification(SERVICE_NOTIFICATION_ID);
        assertEquals("New job", text(n, host.app, R.id.usrnotification_text));
        assertEquals("2", text(n, host.app, R.id.usrnotification_count));
    }

    @Test
    public void keyStoreSymmetricKeyRoundTripListAndPurge() throws Exception
    {
        AppHost host = new AppHost();
        host.start();

        String wrapped = CogKeyStore.encryptSymmetricKey("trip", "s3cret-key");
        assertFalse(wrapped, CogAndroidHelper.isErrorString(wrapped));
        assertTrue(new JSONObject(wrapped).has("Primary") && new JSONObject(wrapped).has("Backup"));
        assertEquals("s3cret-key", CogKeyStore.decryptSymmetricKey("trip", wrapped));
        assertEquals("true", CogKeyStore.verifyKeysExist("{\"trip\":1}"));
        assertEquals("true", host.exec("ListKeystoreToDebug", "[]"));
        // ListKeystoreToDebug writes the key store's aliases to the log, where the backup alias of
        // "trip" must appear.
        assertTrue(Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.LOG) && l.contains("trip_Backup")));

        // Deleting takes the primary key pair; the backup pair still decrypts
        assertEquals("true", CogKeyStore.deleteKeyEncryptionInfo("trip"));
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        // After the delete, only the backup alias is left, and decryption succeeds through it.
        assertEquals(Collections.singletonList("trip_Backup"), Collections.list(ks.aliases()));
        assertEquals("s3cret-key", CogKeyStore.decryptSymmetricKey("trip", wrapped));
        // An unknown key name gives an error string even though the wrapped value is valid.
        assertTrue(CogAndroidHelper.isErrorString(CogKeyStore.decryptSymmetricKey("nokey", wrapped)));

        assertEquals("true", host.exec("PurgeKeystore", "[]"));
        assertEquals(Collections.emptyList(), Collections.list(ks.aliases()));
    }

    @Test
    public void keyStoreMissingBackupGetsANewPairAndKeepsThePrimary() throws Exception
    {
        AppHost host = new AppHost();
        host.start();

        String wrapped = CogKeyStore.encryptSymmetricKey("trip", "s3cret-key");
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        // Only the backup pair is removed; the next encryption under the same name must create a
        // new backup pair and still use the old primary, since the first wrapped value still
        // decrypts afterwards.
        ks.deleteEntry("trip_Backup");
        String again = CogKeyStore.encryptSymmetricKey("trip", "k2");
        assertFalse(again, CogAndroidHelper.isErrorString(again));
        assertEquals("k2", CogKeyStore.decryptSymmetricKey("trip", again));
        assertEquals("s3cret-key", CogKeyStore.decryptSymmetricKey("trip", wrapped));
    }

    private static ShadowAlarmManager.ScheduledAlarm safeCheck(AlarmManager am)
    {
        // Finds the first scheduled alarm that repeats every 900,000 ms (15 × 60,000), which
        // matches the 15 passed to safeHubStartSafeCheck, or null if there is none.
        return shadowOf(am).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 15 * 60000L).findFirst().orElse(null);
    }

    @Test
    public void safeChecksFireOnTheirIntervalUntilStopped()
    {
        AppHost host = new AppHost();
        host.start();
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);

        // Arguments are the interval, 15, and a location, which comes back in the sendSafeCheck
        // log line as {"location":"Depot 4"}.
        assertEquals("true", host.exec("safeHubStartSafeCheck", "[15,\"Depot 4\"]"));
        ShadowAlarmManager.ScheduledAlarm alarm = safeCheck(am);
        // Fires the alarm straight away instead of waiting out the 15 minute interval.
        shadowOf(am).fireAlarm(alarm);
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(l -> l.contains("SafeHubController::sendSafeCheck - {\"location\":\"Depot 4\"}")), 10000));
        assertEquals("true", host.exec("safeHubStopSafeCheck", "[]"));
        assertEquals(null, safeCheck(am));
        // With no check running, a second stop answers "false".
        assertEquals("false", host.exec("safeHubStopSafeCheck", "[]"));
        // An interval of 0 is rejected with a JSON error object rather than "false".
        assertTrue(host.exec("safeHubStartSafeCheck", "[0]").startsWith("{\"err\""));
    }

    @Test
    public void connectivityChangesReachTheCoreWhileListening()
    {
        AppHost host = new AppHost();
        host.start();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callbacks are called directly with this network, so its id, 7, only has to give a
        // valid Network.
        Network net = ShadowNetwork.newInstance(7);

        assertEquals("true", host.exec("startListeningForNetEvents", "[]"));
        // Exactly one callback is registered, so each loop below calls that single callback.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks())
            cb.onLost(net);
        assertTrue(AppHost.sent("NetworkConnectivityStateChange [false]"));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks())
            cb.onAvailable(net);
        assertTrue(AppHost.sent("NetworkConnectivityStateChange [true]"));
        // Besides the connectivity flag, onAvailable also sends SetWebViewProxy with an empty
        // argument array.
        assertTrue(AppHost.sent("SetWebViewProxy []"));
        assertEquals("true", host.exec("stopListeningForNetEvents", "[]"));
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
        // Listening has already stopped, so a second stop answers "false".
        assertEquals("false", host.exec("stopListeningForNetEvents", "[]"));
    }

    @Test
    public void assetDataIsParsedAndSharedThroughTheProvider() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        // The provider's whole-table URI; appending a key name, as below, narrows the query to
        // that key's row.
        Uri all = Uri.parse("content://com.brileto.ciqmobile.byod.hermes.assetdata");

        // The asset file is not written yet, so parsing answers "false".
        assertEquals("false", host.exec("parseAssetFileData", "[]"));
        // Writes a JSON object with two keys into the shared directory, so after parsing the
        // whole-table query returns 2 rows, one for each key.
        Files.write(new File(CogAndroidHelper.getSharedDir(), AssetDataContentProvider.ASSET_DATA_FILE).toPath(),
                "{\"vehicle\":\"VAN-12\",\"depot\":\"Leeds\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("true", host.exec("parseAssetFileData", "[]"));
        try (Cursor c = host.app.getContentResolver().query(all, null, null, null, null))
        {
            assertEquals(2, c.getCount());
        }
        try (Cursor c = host.app.getContentResolver().query(Uri.withAppendedPath(all, "vehicle"), null, null, null, null))
        {
            assertTrue(c.moveToFirst());
            // The key's value is read from the COLUMN_VALUE column of its single row.
            assertEquals("VAN-12", c.getString(c.getColumnIndexOrThrow(AssetDataContentProvider.COLUMN_VALUE)));
            assertEquals(1, c.getCount());
        }
    }
}
