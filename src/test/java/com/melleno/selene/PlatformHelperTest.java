/*
 * Drives the app's platform functions through the JS bridge. host.exec takes a function name and a
 * JSON array of arguments and returns JSON text. Each test starts a fresh AppHost, checks the
 * success answer, checks the side effect through Robolectric shadows, files or the core's log, and
 * then checks the answer to missing or bad arguments. Where a function reports only through the
 * core log, logged searches Bootstrap.lines(). isError accepts both error shapes the bridge
 * returns. DemoPlugin stands in for an installed plugin app so the plugin functions can be
 * exercised end to end.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.melleno.selene.nativecore.Bootstrap;

import org.apache.cordova.whitelist.WhitelistPlugin;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** CogAndroidHelper's platform functions (and SeleneSystemWebView's), called through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest
{
    /**
     * True when any recorded core log line contains the text anywhere, not only at its start.
     */
    private static boolean logged(String text)
    {
        return Bootstrap.lines().stream().anyMatch(l -> l.contains(text));
    }

    private static boolean isError(String result)
    {
        // Errors come either as a JSON object starting with {"err" or as a JSON string whose text
        // starts with CogAndroidHelper.ERROR_PREFIX, hence the leading quote.
        return result.startsWith("{\"err\"") || result.startsWith("\"" + CogAndroidHelper.ERROR_PREFIX);
    }

    @Test
    public void systemAndDeviceInfo() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        File ini = new File(host.app.getExternalFilesDir(null), "sw_shared_info.ini");
        // copyIniFile copies this file from the app's external files folder to Documents/CiQMobile
        // under external storage, and the copy must keep its bytes.
        Files.write(ini.toPath(), "[shared]".getBytes(StandardCharsets.UTF_8));

        assertEquals("true", host.exec("copyIniFile", "[]"));
        assertEquals("[shared]", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "Documents/CiQMobile/sw_shared_info.ini").toPath()), StandardCharsets.UTF_8));
        assertEquals("\"120.0.6099.230\"", host.exec("getWebViewVersion", "[]"));
        assertEquals("false", host.exec("WasStartedOnBoot", "[]"));
        assertEquals("\"ok\"", host.exec("enableRemoteDebugging", "[true]"));
        assertEquals("true", host.exec("permissionPresentInManifest", "[\"android.permission.CAMERA\"]"));
        assertEquals("false", host.exec("permissionPresentInManifest", "[\"android.permission.READ_CONTACTS\"]"));
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        assertEquals("\"Carrier\"", host.exec("getDeviceMobileNetworkOperator", "[]"));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM the operator is reported as "N/A"; org.json escapes the slash, so the JSON
        // text reads "N\/A".
        assertEquals("\"N\\/A\"", host.exec("getDeviceMobileNetworkOperator", "[]"));
        assertEquals("true", host.exec("AppInstalled", "[\"com.google.android.webview\"]"));
        assertEquals("false", host.exec("AppInstalled", "[\"com.example.absent\"]"));
        // AppInstalled without a package name fails with an error rather than answering false.
        assertTrue(isError(host.exec("AppInstalled", "[]")));
        assertEquals("false", host.exec("IsGoodMDMInstalled", "[]"));
        assertEquals("0", host.exec("getPlatformTimeZoneOffset", "[]"));
        assertEquals("true", host.exec("isForegroundAppRunning", "[]"));
        assertEquals("true", host.exec("logApplicationExitInfo", "[]"));
        assertEquals("false", host.exec("DebuggerCheck", "[]"));
        assertEquals("false", host.exec("SecurityCheck", "[]"));
        // PlatformTestFunc answers with its own argument array unchanged.
        assertEquals("[\"TestFunc\",1]", host.exec("PlatformTestFunc", "[\"TestFunc\",1]"));
        // The core's broadcast request fires the intent and answers without an error
        assertEquals("Fired broadcast event", CogAndroidHelper.broadcastEvent("com.fleet.SYNC"));
        // The action is read from the most recent broadcast the application sent.
        assertEquals("com.fleet.SYNC", shadowOf(host.app).getBroadcastIntents().get(shadowOf(host.app).getBroadcastIntents().size() - 1).getAction());
        assertEquals("true", host.exec("showDisableToast", "[]"));
        // The toast is shown on the main looper, so the looper is pumped before it is read.
        host.pump();
        assertEquals(host.app.getString(R.string.disabled_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoryLeakHelpersHoldAndReleaseBlocks()
    {
        AppHost host = new AppHost();
        host.start();

        // Creating a block under id 7 answers the id; the first removal answers true and the
        // second false because the block is gone, and a call with only an id answers -1.
        assertEquals("7", host.exec("MemoryCreatePlatformLeakById", "[7,0,1024,4]"));
        assertEquals("true", host.exec("MemoryRemovePlatformLeakById", "[7]"));
        assertEquals("false", host.exec("MemoryRemovePlatformLeakById", "[7]"));
        assertEquals("-1", host.exec("MemoryCreatePlatformLeakById", "[8]"));
    }

    @Test
    public void webViewUrlScreenModeReservedSpaceAndPredictiveFields()
    {
        AppHost host = new AppHost();
        DefaultActivity a = host.start();
        WebView wv = (WebView) a.getAppView().getView();

        // The URL is echoed as a JSON string with escaped slashes; the WebView loads it only once
        // the looper runs.
        assertEquals("\"https:\\/\\/portal.example\\/index.html?x=1\"", host.exec("setWebViewUrl", "[\"https://portal.example/index.html?x=1\"]"));
        host.pump();
        assertEquals("https://portal.example/index.html?x=1", shadowOf(wv).getLastLoadedUrl());
        assertTrue(isError(host.exec("setWebViewUrl", "[]")));

        assertEquals("true", host.exec("SetScreenRotationMode", "[\"landscape\"]"));
        // "landscape" maps to SCREEN_ORIENTATION_USER_LANDSCAPE and "auto" to
        // SCREEN_ORIENTATION_UNSPECIFIED; with no mode the call answers false.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("true", host.exec("SetScreenRotationMode", "[\"auto\"]"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals("false", host.exec("SetScreenRotationMode", "[]"));

        assertEquals("true", host.exec("ReserveScreenSpace", "[25]"));
        host.pump();
        View parent = (View) wv.getParent();
        // Only a positive top padding on the WebView's parent is checked for 25, not an exact
        // pixel count; 0 removes the padding again.
        assertTrue(parent.getPaddingTop() > 0);
        assertEquals("true", host.exec("ReserveScreenSpace", "[0]"));
        host.pump();
        assertEquals(0, parent.getPaddingTop());
        assertEquals("false", host.exec("ReserveScreenSpace", "[]"));

        assertEquals("true", host.exec("AddPredictiveField", "[\"notes\"]"));
        assertEquals("true", host.exec("SetCurrentField", "[\"notes\"]"));
        // The field named through the bridge ends up in SeleneSystemWebView's static
        // predictiveTextFields set.
        assertTrue(SeleneSystemWebView.predictiveTextFields.contains("notes"));
        assertEquals("false", host.exec("AddPredictiveField", "[]"));
        assertEquals("false", host.exec("SetCurrentField", "[]"));
    }

    @Test
    public void whitelistEntriesReachTheCordovaWhitelistPlugin() throws Exception
    {
        AppHost host = new AppHost();
        DefaultActivity a = host.start();
        // The Cordova whitelist plugin is taken from the activity's plugin manager so the test
        // sees the entries SetWhiteList feeds it.
        WhitelistPlugin wl = (WhitelistPlugin) a.getAppView().getPluginManager().getPlugin("Whitelist");
        File dir = new File(CogAndroidHelper.getPrivateDir(), "workflow");
        dir.mkdirs();
        // tel:* is an allowed intent; access lists one origin with a path and one global "*".
        Files.write(new File(dir, "whitelist.json").toPath(), ("{\"Allow-Intent\":[{\"origin\":\"tel:*\"}],"
                + "\"Access\":[{\"origin\":\"https://api.example/v1/x\"},{\"origin\":\"*\"}]}").getBytes(StandardCharsets.UTF_8));

        assertEquals("true", host.exec("SetWhiteList", "[" + JSONObject.quote(dir.getPath()) + ",\"whitelist.json\"]"));
        assertTrue(wl.getAllowedIntents().isUrlWhiteListed("tel:123"));
        // The origin's path does not restrict access: another path on the same host is allowed.
        assertTrue(wl.getAllowedRequests().isUrlWhiteListed("https://api.example/v2"));
        // The "*" entry is not honoured, so a host that is not listed stays refused.
        assertFalse(wl.getAllowedRequests().isUrlWhiteListed("https://other.example/"));

        assertEquals("true", host.exec("AddWhiteListAccess", "[{\"origin\":\"https://more.example/y\"}]"));
        assertTrue(wl.getAllowedRequests().isUrlWhiteListed("https://more.example/z"));
        // A bad origin is refused, a global wildcard too, and a missing entry fails
        assertEquals("true", host.exec("AddWhiteListAccess", "[{\"origin\":\"not a url\"}]"));
        // The bad origin is only logged and the call still answers true; nothing is added to the
        // allowed requests.
        assertTrue(logged("error processing origin: not a url"));
        assertFalse(wl.getAllowedRequests().isUrlWhiteListed("https://other.example/"));
        assertEquals("false", host.exec("AddWhiteListAccess", "[]"));
        // A whitelist file that does not exist gives an error answer.
        assertTrue(isError(host.exec("SetWhiteList", "[" + JSONObject.quote(dir.getPath()) + ",\"missing.json\"]")));
    }

    @Test
    public void mfaCustomTabAndNavigationIntents()
    {
        AppHost host = new AppHost();
        DefaultActivity a = host.start();
        shadowOf(host.app).clearNextStartedActivities();

        assertEquals("true", host.exec("PlatformLaunchMFA", "[\"https://mfa.example/login\"]"));
        // The custom tab is started from the activity itself, carrying a session extra and the
        // app's cognito_blue toolbar colour.
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("https://mfa.example/login"), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(host.app.getColor(R.color.cognito_blue), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals("false", host.exec("PlatformLaunchMFA", "[]"));

        // The call answers 0 and starts an explicit component in the package passed in.
        assertEquals("0", host.exec("LaunchCoPilotIntent", "[\"com.fleet.copilot\"]"));
        Intent nav = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.fleet.copilot", nav.getComponent().getPackageName());
        assertEquals("com.elrorio.copilot.CopilotActivity", nav.getComponent().getClassName());
        assertTrue(isError(host.exec("LaunchCoPilotIntent", "[]")));

        // Without Google Maps on the device the intent cannot resolve
        String maps = "com.google.android.apps.maps";
        // With no activity able to handle the navigation intent, the call answers an error.
        assertTrue(isError(host.exec("LaunchGoogleMapsIntent", "[{\"lat\":51.5,\"long\":-0.12}]")));
        android.content.ComponentName mapsActivity = new android.content.ComponentName(maps, maps + ".Navigate");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(mapsActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        // A VIEW/DEFAULT filter on the google.navigation scheme lets the intent resolve to the
        // added activity.
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(mapsActivity, filter);

        assertEquals("true", host.exec("LaunchGoogleMapsIntent", "[{\"lat\":51.5,\"long\":-0.12}]"));
        // Latitude and longitude are joined by a comma and URL-encoded: 51.5 and -0.12 give
        // q=51.5%2C-0.12.
        assertEquals("google.navigation:q=51.5%2C-0.12", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertEquals("true", host.exec("LaunchGoogleMapsIntent", "[{\"housenum\":\"1\",\"address\":\"High St\",\"city\":\"Leeds\",\"postcode\":\"LS1\"}]"));
        // House number and street are joined by a space, then city and postcode follow after
        // commas: "1 High St,Leeds,LS1" encodes to 1+High+St%2CLeeds%2CLS1.
        assertEquals("google.navigation:q=1+High+St%2CLeeds%2CLS1", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertTrue(isError(host.exec("LaunchGoogleMapsIntent", "[]")));
    }

    @Test
    public void pictureCopyToGalleryAndPlatformInstall() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        File photo = new File(CogAndroidHelper.getTempDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Only the date and hour of the copy's name are checked, formatted as yyyyMMdd_HH.
        String stamp = new SimpleDateFormat("yyyyMMdd_HH").format(new Date());

        // The copy lands in the app's pictures folder, named by the date and 24-hour time, and
        // the media store keeps its image row
        String copy = host.exec("PlatformCopyPictureToDeviceGallery", "[" + JSONObject.quote(photo.getPath()) + "]");
        // The copy goes to a SmartWorker folder under the app's external pictures directory, and
        // this is the only file there.
        File[] copies = new File(host.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SmartWorker").listFiles();
        assertEquals(1, copies.length);
        assertEquals(JSONObject.quote(copies[0].getPath()), copy);
        assertTrue(copies[0].getName(), copies[0].getName().startsWith(stamp) && copies[0].getName().endsWith(".jpg"));
        assertEquals(3, copies[0].length());
        // The media store is looked up by the copy's _data path and must hold its row with the
        // image/jpeg mime type.
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.MIME_TYPE},
                MediaStore.MediaColumns.DATA + "=?", new String[] {copies[0].getPath()}, null))
        {
            assertTrue(c.moveToFirst());
            assertEquals("image/jpeg", c.getString(0));
        }
        // An empty path gives an error answer.
        assertTrue(isError(host.exec("PlatformCopyPictureToDeviceGallery", "[\"\"]")));

        File apk = new File(host.app.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {4});
        shadowOf(host.app).clearNextStartedActivities();
        assertEquals("true", host.exec("installPlatformVersion", "[" + JSONObject.quote(apk.getPath()) + "]"));
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's file provider as a content URI under files, not as
        // a file path.
        assertEquals("content://com.brileto.ciqmobile.byod.hermes.fileprovider/files/update.apk", install.getDataString());
        // A missing download is reported to the core as a failed update
        assertEquals("true", host.exec("installPlatformVersion", "[\"/gone.apk\"]"));
        // The call still answers true; the failure reaches the core as a service event with false
        // and PLATFORM_UPDATE_FAILURE.
        assertTrue(logged("AddServiceEvent [false,\"PLATFORM_UPDATE_FAILURE\""));
        // With no path the call answers false.
        assertEquals("false", host.exec("installPlatformVersion", "[]"));
    }

    /** A plugin app: its content provider answers the calls the plugin manager makes. */
    public static class DemoPlugin extends ContentProvider
    {
        @Override
        public Bundle call(String method, String arg, Bundle extras)
        {
            Bundle b = new Bundle();
            switch (method)
            {
                case "CanExec": b.putString("ret", String.valueOf(arg.contains("Echo"))); break;
                case "GetType": b.putString("ret", "\"scanner\""); break;
                case "GetConfig": b.putString("ret", "{\"version\":2}"); break;
                case "Echo": b.putString("ret", "{\"echo\":" + arg + "}"); break;
                default: b.putString("err", "no function " + method);
            }
            return b;
        }

        /**
         * Only call is used by the plugin calls; the table methods return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pluginFunctionsReachAnInstalledPluginPackage()
    {
        AppHost host = new AppHost();
        host.start();
        ProviderInfo provider = new ProviderInfo();
        // The authority is PluginManager.PROVIDER_PREFIX followed by the plugin's name, so this
        // plugin is known as "demo".
        provider.authority = PluginManager.PROVIDER_PREFIX + "demo";
        provider.name = DemoPlugin.class.getName();
        provider.packageName = host.app.getPackageName() + ".demo";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = provider.packageName;
        pkg.providers = new ProviderInfo[] {provider};
        shadowOf(host.app.getPackageManager()).installPackage(pkg);
        // The package is installed and the provider created, so the resolver can reach DemoPlugin
        // under that authority.
        Robolectric.buildContentProvider(DemoPlugin.class).create(provider);

        assertEquals("true", host.exec("PluginUpdatePlatform", "[]"));
        // The scan registers each plugin with the type and config its provider returned for
        // GetType and GetConfig.
        assertTrue(logged("registerPlugins {\"demo\":{\"type\":\"scanner\",\"cfg\":{\"version\":2}}}"));
        assertEquals("true", host.exec("PluginCanExecPlatform", "[\"demo\",\"Echo\"]"));
        assertEquals("false", host.exec("PluginCanExecPlatform", "[\"demo\",\"Other\"]"));
        // The plugin's answer is passed back as a JSON string, so its quotes are escaped.
        assertEquals("\"{\\\"echo\\\":[1]}\"", host.exec("PluginExecPlatform", "[\"demo\",\"Echo\",\"[1]\"]"));
        assertEquals("\"demo\"", host.exec("PluginAttachPlatform", "[\"demo\"]"));
        assertEquals("\"{\\\"echo\\\":[2]}\"", host.exec("PluginCallAttachedPlatform", "[\"demo\",\"Echo\",\"[2]\"]"));
        assertEquals("true", host.exec("PluginDetachPlatform", "[\"demo\"]"));
        // After detaching, a call to the attached plugin fails.
        assertTrue(isError(host.exec("PluginCallAttachedPlatform", "[\"demo\",\"Echo\",\"[3]\"]")));

        // Unknown plugins and missing arguments
        assertEquals("false", host.exec("PluginCanExecPlatform", "[\"nosuch\",\"Echo\"]"));
        assertTrue(isError(host.exec("PluginExecPlatform", "[\"nosuch\",\"Echo\",\"[]\"]")));
        assertTrue(isError(host.exec("PluginAttachPlatform", "[\"nosuch\"]")));
        // An exec without a function name and arguments gives an error answer.
        assertTrue(isError(host.exec("PluginExecPlatform", "[\"demo\"]")));

        // Removing the plugin package makes the app rescan
        shadowOf(host.app.getPackageManager()).deletePackage(pkg.packageName);
        // A package-removed broadcast makes the app scan again; with no plugin left it registers
        // an empty set.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg.packageName)));
        assertTrue(host.pumpUntil(() -> logged("registerPlugins {}"), 10000));
    }

    @Test
    public void adbLogRetrievalTakesItsErrorPathWhenAdbRefuses()
    {
        AppHost host = new AppHost();
        host.start();

        // The call answers true at once and the work runs in the background. When adb refuses the
        // connection the failure is logged and no ADBLog- file is left in the temp folder.
        assertEquals("true", host.exec("retrieveADBLogs", "[]"));
        assertTrue(host.pumpUntil(() -> logged("ADBReadAsync -Failed to output the ADB logs to the file: Connection refused"), 20000));
        assertEquals(0, new File(CogAndroidHelper.getTempDir()).listFiles((d, n) -> n.startsWith("ADBLog-")).length);
    }
}
