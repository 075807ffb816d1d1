/*
 * Starts a user-confirmed install of the package file at the path given when the object is built.
 * updatePlatform checks that the file exists. On API 24 or newer it hands the installer a
 * FileProvider content URI; below that it uses a plain file URI. A missing file is reported as a
 * PLATFORM_UPDATE_FAILURE service event through the native function bridge, and no install is
 * started.
 */
package com.melleno.selene;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import org.json.JSONArray;

public class VersionManager {

    /**
     * API level 24 is the Nougat release.
     */
    public final static int BUILD_VERSION_NOUGAT = 24;

    private String m_downloadLocation;
    private Context m_ctx;

    VersionManager(Context ctx, String location) {
        m_ctx = ctx;
        this.m_downloadLocation = location;
    }

    /**
     * A missing file sends the failure event and returns, so neither install path runs.
     */
    public void updatePlatform() {
        File download = new File(m_downloadLocation);
        if (!download.exists()) {
            CLogger.Log(100, 100065, "VersionManager::updatePlatform - File: " + m_downloadLocation + " does not exist! Nothing to install.");
            sendPlatformUpdateFailureEvent("File expected at: " + m_downloadLocation + " does not exist!");
            return;
        }

        CLogger.Log(500, 100065,
                "VersionManager::updatePlatform - Requesting install of apk " + m_downloadLocation.toString());

        if (Build.VERSION.SDK_INT >= BUILD_VERSION_NOUGAT) {
            CLogger.Log(600, 100065,
                    "VersionManager::updatePlatform - Version is Nougat or newer, requesting modern install");
            installModern(download);
        }
        else {
            CLogger.Log(600, 100065,
                    "VersionManager::updatePlatform - Version is older than Nougat, requesting legacy install");
            installLegacy();
        }
    }

    public void installModern(File download) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The grant-read flag lets the installer open the content URI; NEW_TASK lets m_ctx start
        // the activity even when it is not an activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority is the package name plus ".fileprovider". It has to match a FileProvider
        // declared for the app whose paths cover the file, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(CogAndroidHelper.getApplicationContext(), m_ctx.getPackageName() + ".fileprovider", download);

        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        CLogger.Log(500,
                100065, "VersionManager::installModern - Requesting APK install (prompting user)");

        m_ctx.startActivity(install);
    }

    /**
     * Builds a file URI straight from the stored path, with no permission grant.
     */
    public void installLegacy() {
        Uri apkUri = Uri.parse("file://" + m_downloadLocation);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");

        CLogger.Log(500,
                100065, "VersionManager::installLegacy - Requesting APK install (prompting user)");
        m_ctx.startActivity(install);
    }

    /**
     * Static, so it can be called without an instance. The arguments are false, the event name and
     * the error text, in that order. A failure to send is only logged.
     */
    public static void sendPlatformUpdateFailureEvent(String err) {
        JSONArray jargs = new JSONArray();
        jargs.put(false);
        jargs.put("PLATFORM_UPDATE_FAILURE");
        jargs.put(err);

        try {
            CogAndroidHelper.runNativeFuncWithOpts("AddServiceEvent", jargs, CogAndroidHelper.JSON_OPT_DISPATCHER_DEFAULT);
        } catch (Exception ex) {
            CLogger.Log(100, 100065,
                    "VersionManager::sendPlatformUpdateFailureEvent Failed to send service event with exception: " + ex.toString());
        }
    }
}
