/*
 * Screen with two buttons that wipe data. One wipe goes through the system ActivityManager, and
 * the other asks the background service to do it. Each click first checks the "disabled"
 * preference; when it is set, the click shows a toast, goes to the home screen and does nothing
 * else. Otherwise both buttons are disabled, and the wipe runs in an AsyncMethodTempWake block
 * started with start(). That block ends by calling resetView, which re-enables the buttons and
 * shows a success or failure toast on the UI thread.
 */
package com.melleno.selene;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

/**
 * Allows the user to wipe all CiQM data or just the CiQM user data
 */
public class MemoryManagementActivity extends Activity {
    /**
     * Both views are assigned in onCreate and are toggled together so that no second wipe can be
     * requested while one is in progress.
     */
    private View clearAllData;
    private View clearUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is initialised for this context before super.onCreate and before any view or
        // button handler can run.
        CogAndroidHelper.initForContext(this, CogAndroidHelper.ContextType.MEMORYMANAGEMENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_management);

        this.clearAllData = this.findViewById(R.id.clearAllData);
        clearAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
            }
        });

        this.clearUserData = this.findViewById(R.id.clearUserData);
        clearUserData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearUserData();
            }
        });
    }

    /**
     * Returns true when the wipe was refused. Callers then return at once, leaving the buttons
     * enabled and starting no work.
     */
    private boolean handleAppDisabled() {
        // Don't allow the user to wipe data if the app is disabled
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MemoryManagementActivity.this.getApplicationContext());
        if(prefs.getBoolean("disabled", false)) {
            CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                    "User request to wipe data was blocked due to app being DISABLED");
            // Show toast message to say device is disabled
            Toast.makeText(MemoryManagementActivity.this.getApplicationContext(),
                    R.string.device_disabled_clear_data, Toast.LENGTH_LONG).show();
            // Go to home screen
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // The home intent is started in a new task, which takes the user out of this screen.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }
        return false;
    }

    // Perform a clear all data using the system ActivityManager's clearApplicationUserData
    private void clearAllData() {
        if(handleAppDisabled()) {
            return;
        }
        CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                "User requested wipe of all CiQM data, disabling UI controls");
        // Disabling both buttons here means only resetView can enable them again, so every path
        // through the async block must reach resetView.
        this.clearAllData.setEnabled(false);
        this.clearUserData.setEnabled(false);

        CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                "Launching async thread to wipe of all CiQM data.");

        // The ActivityManager is fetched on the UI thread and captured as final so the anonymous
        // async block can use it.
        final ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
        new AsyncMethodTempWake("MMClearAsync", this.getApplicationContext()) {
            @Override
            public void onAsync(Context context) {
                // clear all user data and settings
                CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                        "Calling ActivityManager to clear application user data.");

                // Stays false if the call throws, so an exception is reported as a failed wipe.
                boolean success = false;
                try {
                    // Returns false when the clear could not be started.
                    success = am.clearApplicationUserData();
                } catch (Exception e) {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0,
                            "Exception clearing application user data: " + e.getMessage());
                }

                CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                        "Notifying user of success=" + success + ", renabling UI controls");
                resetView(success);
            }
        }.start();
    }

    // The CiQM data is not wiped here; the background service is asked to perform the data wipe
    private void clearUserData() {
        if(handleAppDisabled()) {
            return;
        }
        CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                "User requested wipe of all CiQM user data (logs will be kept), disabling UI controls");
        this.clearAllData.setEnabled(false);
        this.clearUserData.setEnabled(false);

        CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                "Launching async thread to wipe of all CiQM user data (logs will be kept)");

        new AsyncMethodTempWake("MMWipeAsync", this.getApplicationContext()) {
            @Override
            public void onAsync(Context context) {
                // Request background service performs data wipe
                boolean bPerformSuccess = false;
                try {
                    CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                            "Starting background service");

                    // The wipe is requested only when the start check returns true; otherwise
                    // bPerformSuccess stays false and the user sees the failure toast.
                    if(CogAndroidHelper.svcStartReqChecksFromAnyContext(CogAndroidHelper.ServiceStartType.MEMORYMGMT, null)) {
                        // Try to perform data wipe and retain logs
                        CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                                "Requesting background service perform data wipe (logs will be kept)");
                        bPerformSuccess = CogAndroidHelper.svcPerformDataWipeFromAnyContext(false, 30000);
                    } else {
                        CLogger.LogInsecureAlwaysCopyToADB(100, 0,
                                "Failed to start background service and request checks for MEMORYMGMT");
                    }
                } catch (Exception ex) {
                    CLogger.LogInsecureAlwaysCopyToADB(100, 0,
                            "Exception starting background service: " + ex.getMessage());
                }

                // We don't know if the data wipe worked yet, it happens in an asynchronous thread,
                // returning control to the user though.
                CLogger.LogInsecureAlwaysCopyToADB(300, 0,
                        "Notifying user of success=" + bPerformSuccess + ", renabling UI controls (note data wipe is asynchronous so may not have completed yet");
                resetView(bPerformSuccess);
            }
        }.start();
    }

    // Re-enables the controls and reports the outcome of a data wipe request
    private void resetView(final boolean success) {
        final MemoryManagementActivity ctx = this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemoryManagementActivity.this.clearAllData.setEnabled(true);
                MemoryManagementActivity.this.clearUserData.setEnabled(true);
                // The flag chooses which string resource the toast shows.
                int strId = success ? R.string.clear_success : R.string.clear_failed;
                Toast.makeText(ctx, strId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
