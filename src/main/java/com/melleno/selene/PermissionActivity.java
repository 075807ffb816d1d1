/*
 * Shows the permissions the app still lacks as a tappable list and leads the user through granting
 * them, then finishes with RESULT_OK once the list is empty. The list starts from a fixed set of
 * runtime permissions plus special permissions that are declared in the manifest and supported by
 * the running API level. Ordinary runtime permissions go through requestPermissions and come back
 * in onRequestPermissionsResult. Special-access ones open a system settings page and are
 * re-checked in onResume and onRestart when the user returns. The adapter holds the same list
 * instance, so each removal followed by notifyDataSetChanged shrinks the visible list.
 */
package com.melleno.selene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends Activity {

    /**
     * API level numbers compared against Build.VERSION.SDK_INT. isLegacyDevice uses the first and
     * third as exclusive bounds, so only levels 23 to 25 count as legacy.
     */
    public static final int BUILD_VERSION_LOLLIPOP = 22;
    public static final int BUILD_VERSION_MARSHMALLOW = 23;
    public static final int BUILD_VERSION_OREO = 26;
    public static final int BUILD_VERSION_10 = 29;
    public static final int GET_PERMISSIONS = 39;

    public final String INSTALL_PACKAGES_PERMISSION = "android.permission.REQUEST_INSTALL_PACKAGES";
    public final String DISPLAY_OVER_APPS_PERMISSION = "android.permission.SYSTEM_ALERT_WINDOW";
    /**
     * Not a manifest permission. It serves only as the identifier of the legacy global install
     * entry and as the case label that checkGlobalPermission matches. The real setting is read
     * through Settings.Secure.INSTALL_NON_MARKET_APPS.
     */
    public final String INSTALL_NON_MARKET_APPS_GLOBAL_PERMISSION = "Settings.Secure.INSTALL_NON_MARKET_APPS";
    public final String ACTIVITY_RECOGNITION_PERMISSION = "android.permission.ACTIVITY_RECOGNITION";
    public final static String ACCESS_BACKGROUND_LOCATION = android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    public final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /**
     * Set in onCreate. Needed by checkDangerousPermission for canDrawOverlays and by
     * showDangerPermissionDialog for string lookups, so both rely on onCreate having run.
     */
    private Context ctx; // Application context

    /**
     * Created in onCreate after checkExistingPermissions has run, so anything called before that
     * point must not touch it.
     */
    AdapterPermission adpPerm; // ADAPTER FOR LISTVIEW

    /**
     * True while an accept-all chain started by the button is in progress. While set, onResume
     * does not show the blocked dialog. It is cleared once the last queued special permission is
     * taken off the queue, or when the legacy prompt is finally shown.
     */
    private boolean acceptAll = false;
    /**
     * Once true, tapping a special-access row opens its settings page directly instead of first
     * showing the explanatory dialog. onResume also needs it before it will pull the next entry
     * from the accept-all queue.
     */
    private boolean dangerousWarningShown;
    private String packageName;
    /**
     * The last permission whose settings page was opened. onResume checks it on return to see
     * whether the user granted it.
     */
    private PermissionData dangerousPermissionRequested;
    /**
     * Queue of special-access permissions still to open during accept-all. onResume removes the
     * head each time the activity comes back and opens that entry's page.
     */
    private ArrayList<PermissionData> allDangerousPermissions = new ArrayList<PermissionData>();
    /**
     * Marks that the legacy install-settings dialog is still owed. onResume shows it only after no
     * special-access permissions remain in the list.
     */
    private boolean requestLegacyInstall = false;
    /**
     * One-shot guard. It is set after a confirmed settings grant or after the blocked dialog has
     * been shown, which stops onResume from re-checking the same grant or showing the blocked
     * dialog again. Every new request resets it to false.
     */
    private boolean onResumeCalled = false;

    // This records when any remaining permission (i.e. non-dangerous/independent) denied, in order to show dialog if remaining permissions denied.
    private boolean deniedFound = false;

    /**
     * Handles a tap on a list row. The global legacy entry shows the security-settings
     * explanation. A special-access entry opens its settings page, but on the first tap the list
     * of every special permission is shown first and its OK opens the tapped one. Any other entry
     * goes through the runtime request path.
     */
    public void permissionHandler(PermissionData permission){

        if(permission.global){
            showLegacyInstallPermissionDialog();
        }
        else if(permission.dangerous) {
            if(!dangerousWarningShown)
            {
                showDangerPermissionDialog(getDangerousPermissions(), true, permission, false);
                // Set at once rather than in the dialog's OK handler, so a second tap goes
                // straight to the settings page even if the first dialog was dismissed.
                dangerousWarningShown = true;
            }
            else
                getDangerousPermission(permission);
        }
        else {
            getPermission(permission);
        }
    }

    public void getDangerousPermission(PermissionData permission) {
        dangerousPermissionRequested = permission;
        // The package URI makes the settings screen open on this app's own entry. The intent
        // object belongs to the PermissionData and is reused, so setData replaces whatever was set
        // on an earlier launch.
        Uri uri = Uri.fromParts("package", packageName, null);
        permission.dangerousPage.setData(uri);
        startActivity(permission.dangerousPage);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Ensure the previous call was actually allowed by the user.
        if(!onResumeCalled && dangerousPermissionRequested != null) {
            // On a grant, the entry is removed from the shared list and the adapter is refreshed.
            // The guard is then set so the blocked dialog below is skipped on this resume.
            if(checkDangerousPermission(dangerousPermissionRequested)) {
                m_permissions.remove(dangerousPermissionRequested);
                adpPerm.notifyDataSetChanged();
                onResumeCalled = true;
            }
        }

        // If user elects to accept all permissions, sequentially through the dangerous perms then sequentially through other perms
        if(!allDangerousPermissions.isEmpty() && dangerousWarningShown)
        {
            // The queue is popped before the page is launched. When this was the last entry and no
            // legacy prompt is pending, the accept-all state is cleared now, so the resume that
            // follows the final page can reach the blocked-dialog check.
            PermissionData tmp = allDangerousPermissions.get(0);
            allDangerousPermissions.remove(0);
            if(allDangerousPermissions.isEmpty() && !requestLegacyInstall) {
                acceptAll = false;
                onResumeCalled = false;
            }
            getDangerousPermission(tmp);
        }

        // With true, this finishes the activity if the list is now empty and otherwise only scans
        // it; it never shows the blocked dialog itself.
        checkPermissions(true);

        // Only run dialog below if we've finished querying all dangerous/independent permissions
        if (!onResumeCalled && !acceptAll && !requestLegacyInstall && deniedFound) {
            onResumeCalled = true;
            showBlockedDialog();
        }

        // The legacy global prompt comes last, after every special-access entry has left the list.
        // All flags are reset first so this branch and the accept-all logic do not fire again on
        // the next resume.
        if(getDangerousPermissions().isEmpty() && requestLegacyInstall) {
            acceptAll = false;
            onResumeCalled = false;
            requestLegacyInstall = false;
            showLegacyInstallPermissionDialog();
        }
    }

    /**
     * Queries the system for each special-access permission, gated on the API level where that
     * query exists. A grant clears denied and returns true. Anything else, including an unknown
     * permission string or a too-low API level, marks the entry denied and returns false.
     */
    public boolean checkDangerousPermission(PermissionData permission) {

        switch (permission.permissionString) {
            case INSTALL_PACKAGES_PERMISSION:
                if (Build.VERSION.SDK_INT >= BUILD_VERSION_OREO && getPackageManager().canRequestPackageInstalls()) {
                    permission.denied = false;
                    return true;
                }
                break;

            case DISPLAY_OVER_APPS_PERMISSION:
                if(Build.VERSION.SDK_INT >= BUILD_VERSION_MARSHMALLOW && ctx != null && Settings.canDrawOverlays(ctx)) {
                    permission.denied = false;
                    return true;
                }
                break;

            case MANAGE_EXTERNAL_STORAGE:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                    permission.denied = false;
                    return true;
                }
                break;
        }

        permission.denied = true;
        return false;
    }

    /**
     * Only the legacy install entry is recognised. Below Oreo it reads the secure setting, where a
     * missing setting counts as 0 and only a value of 1 counts as granted. On Oreo and later it
     * always reports denied.
     */
    public boolean checkGlobalPermission(PermissionData permission) {

        switch(permission.permissionString) {
            // This permission can only be set globally, on older versions of Android, simply launching this allows the permission before Oreo.
            case INSTALL_NON_MARKET_APPS_GLOBAL_PERMISSION:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    int nonMarketAppsAllowed = 0;
                    try {
                        nonMarketAppsAllowed =
                                Settings.Secure.getInt(
                                        getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                    } catch (Settings.SettingNotFoundException e) {
                        nonMarketAppsAllowed = 0;
                    }
                    if (nonMarketAppsAllowed == 1) {
                        permission.denied = false;
                        return true;
                    }
                }
                break;

        }

        permission.denied = true;
        return false;
    }

    /**
     * Requests a single row's runtime permission; on API levels below 23 it does nothing. A group
     * entry asks for its member permissions rather than the group string. If the permission is
     * already held, the row is removed instead, and checkPermissions(false) then either finishes
     * or shows the blocked dialog when other rows are still marked denied.
     */
    public void getPermission(PermissionData permission) {

        if(Build.VERSION.SDK_INT >= BUILD_VERSION_MARSHMALLOW){

            int requestCode = generateRequestCode();
            String permGroup[] = permission.isGroup ? permission.permGroup : new String[]{permission.permissionString}; // If the group has been specified, use that else use normal permission string

            if(!havePermission(permission))
                requestPermissions(permGroup, requestCode);
            else {
                m_permissions.remove(permission); // If the permission has already been granted, simply remove from the list of permissions to show to the user.
                adpPerm.notifyDataSetChanged();
                checkPermissions(false);
            }

        }

    }

    /**
     * Gives a value from 0 up to Integer.MAX_VALUE minus 1, so it is never negative, which
     * requestPermissions requires. onRequestPermissionsResult never reads the code, so any value
     * works.
     */
    private int generateRequestCode() {
        return (int)(Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Starts the accept-all chain. Rows fall into three groups: special-access, those that must be
     * prompted on their own, and everything else. Only the plain rows go into one batched request
     * now. Rows that must be prompted alone, and then the special-access ones, are handled later
     * from onRequestPermissionsResult and onResume.
     */
    void getAllPermissions() {
        if(Build.VERSION.SDK_INT >= BUILD_VERSION_MARSHMALLOW){
            int requestCode = generateRequestCode();

            ArrayList<PermissionData> dangerousPermissions = new ArrayList<PermissionData>(); // some PermissionData objects cannot be requested via requestPermissions, so record the ones we can't
            ArrayList<PermissionData> independentPermissions = new ArrayList<PermissionData>(); // permissions which have to be requested on their own
            ArrayList<String> permissions = new ArrayList<>();
            PermissionData globalPerm = null;

            // Iterates over a copy, because already-granted rows are removed from m_permissions
            // inside the loop and removing from the list being iterated would throw
            // ConcurrentModificationException.
            for (PermissionData p :
                    new ArrayList<>(m_permissions)) {
                if(p.dangerous) {
                    dangerousPermissions.add(p);
                }
                else if(p.promptSeparately) {
                    independentPermissions.add(p);
                }
                else {
                    if(p.global) {
                        globalPerm = p;
                    }
                    // If we already have permission, then simply remove it from our PermissionData list in the UI.
                    if(!havePermission(p)) {
                        if(!p.isGroup) {
                            permissions.add(p.permissionString);
                        }
                        else { // If the permission is a group, call requestPermissions with the sub-perms instead of just the group string.
                            permissions.addAll(Arrays.asList(p.permGroup));
                        }
                    }
                    else {
                        // If the permission has already been granted, simply remove from the list of permissions to show to the user.
                            m_permissions.remove(p);
                            adpPerm.notifyDataSetChanged();
                    }
                }
            }

            // Set before any request is made, so the result callback and onResume see that a chain
            // is running.
            acceptAll = true;

            // If we have a global permission (For legacy devices, the only global perm is INSTALL_NON_MARKET_APPS), handle this individually.
            if(globalPerm != null && isLegacyDevice())
                requestLegacyInstall = true;

            // Only one kind of request starts here. If a batch exists it goes first, and the
            // separate and special-access steps follow from its callback. Without a batch, the
            // first separate permission is requested. With neither, the special-access dialog
            // opens in accept-all mode.
            if(permissions.size() > 0)
                requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
            else if(independentPermissions.size() > 0) { // if we have independent permissions, request just the first one (All other permissions will be called in the results callback for requestPermissions)
                requestPermissions(new String[]{independentPermissions.get(0).permissionString}, requestCode);
            }
            else if(dangerousPermissions.size() > 0) { // Handle non-holster dangerous permissions
                showDangerPermissionDialog(dangerousPermissions, false, null, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Maps each answered permission name to its grant result, so every row can look up its own
        // answer whatever order the system returned them in.
        HashMap<String, Integer> permResults = new HashMap<String, Integer>();
        for (int i=0; i < permissions.length; i++){
            permResults.put(permissions[i], grantResults[i]);
        }

        // An empty array means the request was interrupted before the user answered, so nothing is
        // marked granted or denied.
        if(permissions.length == 0)
            return;

        // So we can determine if our location permission was blocked when denied and not chosen to "allow only while using the app".
        // * Note that if the user checks "never ask again" then the first time checkPermissions is called below will also
        //   display the appropriate "Go to settings to enable location services" message.
        boolean gpsPermissionBlocked = false;
        for (int i=0; i < m_permissions.size(); i++) {
            PermissionData p = m_permissions.get(i);
            if(p.isGroup) {
                ArrayList<String> deniedPermissions = new ArrayList<String>();
                boolean allAllowed = true, foundResult = false;

                // Only members that appear in the results take part. For example, if the storage
                // group gets READ granted and WRITE denied, then foundResult is true, allAllowed
                // is false and deniedPermissions holds only WRITE. A group with no answered
                // members is left untouched.
                for(String s : p.permGroup) {
                    if(permResults.containsKey(s)) {
                        foundResult = true;
                        boolean allowed = permResults.get(s).equals(PackageManager.PERMISSION_GRANTED);
                        if(!allowed)
                            deniedPermissions.add(s);

                        allAllowed &= allowed;
                    }
                }

                if(foundResult) {
                    // If all permissions in our group are granted, then remove the group permission from our UI list
                    if(allAllowed) {
                        m_permissions.remove(p);
                        adpPerm.notifyDataSetChanged();

                        // Since we removed a perm from the list of displayed permissions, we perform -1
                        // on i so that it is incremented again on the next iteration of the loop.
                        i--;
                    }
                    else if(!p.dangerous){ // Catch some denied permissions (Ignore denied dangerous perms like MANAGE_EXTERNAL_STORAGE)
                        CLogger.LogInsecureAlwaysCopyToADB(300, 0, "Permission denied for " + getResources().getString(p.permissionName));
                        p.denied = true;
                        // Determine if only the background location permission was denied
                        if(deniedPermissions.size() == 1 && deniedPermissions.contains(ACCESS_BACKGROUND_LOCATION))
                            gpsPermissionBlocked = true; // In that case bypass the general permissions denied popup and instead show a more specific "allow all the time" popup
                        else
                            deniedFound = true; // Only display the dialog below if this is not exclusively a background GPS warning (i.e. a warning without the standard permissions denied text)
                    }
                }
            }
            else {
                if(permResults.containsKey(p.permissionString)) {
                    boolean allowed = permResults.get(p.permissionString).equals(PackageManager.PERMISSION_GRANTED);

                    // If our single permission is granted, then remove it from our UI list
                    if(allowed) {
                        m_permissions.remove(p);

                        // Since we removed a perm from m_permissions, we perform -1
                        // on i so that it is incremented again on the next iteration of the loop.
                        i--;
                        adpPerm.notifyDataSetChanged();
                    }
                    else if(!p.dangerous) { // Catch denied permissions
                        CLogger.LogInsecureAlwaysCopyToADB(300, 0, "Permission denied for " + getResources().getString(p.permissionName));
                        p.denied = true;
                        deniedFound = true;
                    }
                }
            }
        }

        // If user elects to accept all permissions, sequentially through the dangerous perms then sequentially through independent perms
        if(acceptAll) {
            // Separate-prompt rows that were answered in this callback are dropped from the
            // candidates. This keeps a just-denied permission such as background location, which
            // stays in the list, from being requested again in an endless loop.
            ArrayList<PermissionData> independentPermissions = getIndependentPermissions();
            for (int j = independentPermissions.size() - 1; j >= 0; j--) {
                if(permResults.containsKey(independentPermissions.get(j).permissionString))
                    independentPermissions.remove(j);
            }
            if(independentPermissions.size() > 0) {
                onResumeCalled = false;
                requestPermissions(new String[]{independentPermissions.get(0).permissionString}, generateRequestCode());
            }
            else if(!dangerousWarningShown && !getDangerousPermissions().isEmpty()) { // All perms except the dangerous ones have been accepted, now handle them
                ArrayList<PermissionData> dangerousPermissions = getDangerousPermissions();
                onResumeCalled = false;
                if(isLegacyDevice())
                    requestLegacyInstall = true;

                showDangerPermissionDialog(dangerousPermissions, false, null, true);
            }
        }

        // The location-specific dialog takes the place of the final check, so on that path the
        // activity does not finish in this callback even if the list happens to be empty.
        if(gpsPermissionBlocked)
            showBlockedGPSPermissionDialog();
        else
            checkPermissions(true);
    }

    /**
     * A group counts as held only when every member is granted. A single permission that comes
     * back as PERMISSION_DENIED (-1) also gets marked denied; a group never sets denied here.
     */
    boolean havePermission(PermissionData p) {
        boolean permissionGranted = false;

        if (p.isGroup) {
            permissionGranted = true;
            for(String s : p.permGroup) {
                permissionGranted &= ContextCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_GRANTED;
            }
        }
        else {
            int result = ContextCompat.checkSelfPermission(this, p.permissionString);
            if(result == -1) p.denied = true;
            permissionGranted = (result == PackageManager.PERMISSION_GRANTED);
        }

        return permissionGranted;
    }

    /**
     * Removes every row that is already granted, using the check that fits its kind. After each
     * removal the index steps back to revisit the element that shifted into place. It does not
     * notify the adapter; callers that have one refresh it themselves.
     */
    private void checkExistingPermissions() {
        // Check against all current permissions.
        for(int i = 0; i < m_permissions.size(); ++i) {
            PermissionData p = m_permissions.get(i);
            if(!p.dangerous && havePermission(p)){
                m_permissions.remove(i);
                i--;
                continue;
            }

            // For dangerous permissions which are granted.
            if(p.dangerous && checkDangerousPermission(p)) {
                m_permissions.remove(i);
                i--;
                continue;
            }

            // Check for global permission on older devices.
            // Global permissions are dangerous so need to be special cased to pick up permissions launched while selene is active.
            if(p.global && checkGlobalPermission(p)) {
                m_permissions.remove(i);
                i--;
                continue;
            }
        }

        // Check if any permissions are denied.
        checkPermissions(true);
    }

    /**
     * Runs when the user comes back from a settings page or app details screen after this activity
     * was stopped, so grants made there remove their rows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Run permission checks again in case the permission has changed.
        checkExistingPermissions();
        adpPerm.notifyDataSetChanged();

        ListView lv = findViewById(R.id.permissionList);
        lv.invalidateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        ctx = getApplicationContext();

        // Special permissions are listed only if the app's manifest requests them. Each one is
        // then also gated on an API level below.
        final String specialPermsToCheck[] = new String [] {
                INSTALL_PACKAGES_PERMISSION,
                DISPLAY_OVER_APPS_PERMISSION,
                ACTIVITY_RECOGNITION_PERMISSION,
                ACCESS_BACKGROUND_LOCATION,
                MANAGE_EXTERNAL_STORAGE
        };

        List<String> foundPerms = new ArrayList<>();
        for( String s : specialPermsToCheck) {
            if(permissionInManifest(s, ctx)){
                foundPerms.add(s);
            }
        }

        // The install permission becomes one of two different rows depending on the device. On
        // Oreo and later it is a per-app special-access row. On levels 23 to 25 it is a global row
        // that opens security settings.
        if(foundPerms.contains(INSTALL_PACKAGES_PERMISSION)) {
            // On Oreo and beyond, installing packages is allowed per app
            // from a settings menu rather than a declared permission.
            if (Build.VERSION.SDK_INT >= BUILD_VERSION_OREO) {
                m_permissions.add(new PermissionData(INSTALL_PACKAGES_PERMISSION,
                        R.string.perm_install_name,
                        R.string.perm_install_desc,
                        R.drawable.ic_outline_get_app,
                        false,
                        null,
                        true,
                        false,
                        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)));
            }

            // On pre-oreo devices, we load and request permissions at the global level
            // On oreo and beyond, we handle this on a per-app basis (i.e. request permission)
            // So this only applies to legacy devices (marshmallow and nougat)
            if(isLegacyDevice()) {
                m_permissions.add(new PermissionData(INSTALL_NON_MARKET_APPS_GLOBAL_PERMISSION,
                        R.string.perm_install_name,
                        R.string.perm_install_desc,
                        R.drawable.ic_outline_get_app,
                        false,
                        null,
                        false,
                        true,
                        new Intent(Settings.ACTION_SECURITY_SETTINGS)));
            }
        }

        // Permission to draw over other applications, this is a special
        // permission that has its own settings menu
        if(foundPerms.contains(DISPLAY_OVER_APPS_PERMISSION) && android.os.Build.VERSION.SDK_INT >= BUILD_VERSION_10) {
            m_permissions.add(new PermissionData(DISPLAY_OVER_APPS_PERMISSION,
                    R.string.perm_display_over_name,
                    R.string.perm_display_over_desc,
                    R.drawable.ic_outline_tv,
                    false,
                    null,
                    true,
                    false,
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)));
        }

        if(foundPerms.contains(ACTIVITY_RECOGNITION_PERMISSION) && Build.VERSION.SDK_INT >= BUILD_VERSION_10) {
            m_permissions.add(new PermissionData(ACTIVITY_RECOGNITION_PERMISSION,
                    R.string.perm_activity_name,
                    R.string.perm_activity_desc,
                    R.drawable.ic_baseline_directions_run_24,
                    false,
                    null,
                    false,
                    false,
                    null));
        }

        if(foundPerms.contains(ACCESS_BACKGROUND_LOCATION) && Build.VERSION.SDK_INT >= BUILD_VERSION_10) {
            // Built as an ordinary runtime row. Above API 29 it is flagged to be prompted on its
            // own, which keeps it out of getAllPermissions' batch.
            PermissionData p = new PermissionData(ACCESS_BACKGROUND_LOCATION,
                    R.string.perm_background_location_name,
                    R.string.perm_background_location_desc,
                    R.drawable.ic_outline_location_on,
                    false,
                    null,
                    false,
                    false,
                    null);
            // Above API 29, background location is requested in a separate dialog from the other permissions
            if (Build.VERSION.SDK_INT > BUILD_VERSION_10)
                p.promptSeparately = true;

            m_permissions.add(p);
        }

        if(foundPerms.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            m_permissions.add(new PermissionData(MANAGE_EXTERNAL_STORAGE,
                    R.string.perm_manage_storage_name,
                    R.string.perm_manage_storage_desc,
                    R.drawable.ic_outline_sd_storage,
                    false,
                    null,
                    true,
                    false,
                    new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)));
        }

        // Drops rows that are already granted. If nothing is left, checkPermissions finishes the
        // activity with RESULT_OK straight away.
        checkExistingPermissions();

        // The checks above mark every ungranted row as denied. Clearing those marks means rows the
        // user has not yet been asked about do not count as refused when the blocked dialog is
        // decided later.
        for (PermissionData p : m_permissions) {
            p.denied = false;
        }

        setContentView(R.layout.activity_permission);
        // The adapter receives the same list instance, so later removals from m_permissions are
        // what the list view shows.
        adpPerm = new AdapterPermission(this, 0, m_permissions);

        ListView lv = (ListView)findViewById(R.id.permissionList);
        Button acceptAll = findViewById(R.id.acceptAll);

        // When client accepts to accept all permissions, handle the permission requests sequentially
        acceptAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllPermissions();
            }
        });

        lv.setAdapter(adpPerm);
    }

    /**
     * Finishes without setting a result, so the caller receives the default RESULT_CANCELED rather
     * than RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        // Don't allow access to selene if this activity is forcibly closed before all permissions are allowed.
        finish();
    }

    /**
     * An empty list means everything has been granted, so it finishes with RESULT_OK. Otherwise it
     * collects the names of rows marked denied, joined by newlines: with denied rows named N1 and
     * N2 the text is "N1\nN2". Only when showEndOptions is false does it log that text and show
     * the blocked dialog.
     */
    private void checkPermissions(boolean showEndOptions) {
        if(m_permissions.isEmpty()) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        else {
            StringBuilder denied = new StringBuilder("");
            int numDenied = 0;
            for(int i = 0; i < m_permissions.size(); ++i) {
                PermissionData p = m_permissions.get(i);
                if(p.denied) {
                    if(numDenied > 0)
                        denied.append("\n");
                    denied.append((getResources().getString(p.permissionName)));
                    ++numDenied;
                }
            }

            if(!showEndOptions && numDenied > 0)
            {
                CLogger.LogInsecureAlwaysCopyToADB(300, 0, "Remaining permissions are denied. " + denied.toString());
                showBlockedDialog();
            }
        }
    }

    /**
     * The OK button goes to dialogClickListener, which opens this app's details screen so the user
     * can grant what was refused there.
     */
    void showBlockedDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.permission_denied))
                .setPositiveButton(R.string.okay, dialogClickListener).show();

    }

    /**
     * Shown in place of the general blocked dialog when background location was the only denied
     * member of a group. Its OK also leads to the app details screen.
     */
    void showBlockedGPSPermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.gps_permission_denied))
                .setPositiveButton(R.string.okay, dialogClickListener).show();

    }

    /**
     * Only the positive button does anything. The user returns from the app details screen through
     * onRestart, where the grants are checked again.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", packageName, null));
                    startActivityForResult(intent, 5945);
                    break;
            }
        }
    };

    /**
     * Lists every given special-access permission as a bullet line and adds a positive button that
     * depends on the mode. In accept-all mode the list becomes the queue, and its head is removed
     * before the user has even pressed OK. In show-next mode, OK opens the given permission's
     * page. Otherwise OK only closes the dialog.
     */
    void showDangerPermissionDialog(ArrayList<PermissionData> dangerousPermissions, boolean showNextPermission, PermissionData permission, boolean acceptAllPermissions) {
        String message = getString(R.string.dangerous_perm_dialog_1) + "\n\n";
        for (PermissionData p : dangerousPermissions){
            message += "• " + ctx.getString(p.permissionName) + "\n";
        }
        message += "\n" + getString(R.string.dangerous_perm_dialog_2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        final String okay = getString(android.R.string.ok);

        if (showNextPermission || acceptAllPermissions) {
            if(acceptAllPermissions) {
                // This keeps the caller's own list object rather than a copy, so the removal below
                // changes that list too. Accept-all mode needs a non-empty list, otherwise get(0)
                // throws; both callers check for that first.
                allDangerousPermissions = dangerousPermissions;
                final PermissionData tmp = dangerousPermissions.get(0);
                allDangerousPermissions.remove(0);
                // If the queue emptied and no legacy prompt is pending, accept-all ends here,
                // because onResume will have nothing left to pop.
                if(allDangerousPermissions.isEmpty() && !requestLegacyInstall) {
                    acceptAll = false;
                    onResumeCalled = false;
                }

                builder.setPositiveButton(okay, (di, i) -> {
                    dangerousWarningShown = true;
                    getDangerousPermission(tmp);
                });
            }
            else {
                builder.setPositiveButton(okay, (di, i) -> getDangerousPermission(permission));
            }
        }
        else {
            builder.setPositiveButton(okay, (di, i) -> {});
        }

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * OK opens the system security settings. When the user returns, onRestart picks up the change
     * through checkGlobalPermission.
     */
    void showLegacyInstallPermissionDialog() {
        final String message = getString(R.string.nougat_install_permission_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        final String okay = getString(android.R.string.ok);

        builder.setPositiveButton(okay, (di, i) -> {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivity(intent);
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True only for API levels 23 to 25 inclusive. For example, 24 gives true, while 22 and 26
     * both give false.
     */
    boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT > BUILD_VERSION_LOLLIPOP && Build.VERSION.SDK_INT < BUILD_VERSION_OREO;
    }

    /**
     * Returns a new list, so callers can remove entries from it without touching m_permissions.
     */
    ArrayList<PermissionData> getIndependentPermissions() {
        ArrayList<PermissionData> permissionData = new ArrayList<PermissionData>();
        for (PermissionData p : m_permissions){
            if(p.promptSeparately)
                permissionData.add(p);
        }
        return permissionData;
    }

    /**
     * Returns a new list of the rows marked special-access, so isEmpty on the result tells whether
     * any are still outstanding.
     */
    ArrayList<PermissionData> getDangerousPermissions() {
        ArrayList<PermissionData> permissionData = new ArrayList<PermissionData>();
        for (PermissionData p : m_permissions){
            if(p.dangerous)
                permissionData.add(p);
        }
        return permissionData;
    }

    /**
     * Reads the package's requested permissions from the PackageManager. A null context, a lookup
     * failure, or a null or empty requested list all return false.
     */
    public static boolean permissionInManifest(String permission, Context ctx)
    {
        final String TAG = "CIQM";
        if(ctx == null) {
            Log.d(TAG, "permissionInManifest - Context is null, cannot fetch permission info from PackageManager without causing an exception. Assuming false.");
            return false;
        }

        PackageManager pm =  ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "permissionInManifest - Failed to read package info from package manager with exception: " + e.toString());
            return false;
        }
        final String requestedPermissions[] = (info != null) ? info.requestedPermissions : null;

        if(requestedPermissions != null && requestedPermissions.length > 0)
            return Arrays.asList(requestedPermissions).contains(permission);

        Log.d(TAG, "permissionInManifest - Failed to check for permission:  " + permission );
        return false;
    }

    /**
     * One row of the screen. It holds the permission identifier, the string and drawable resource
     * ids used for display, the optional member permissions of a group, the settings intent for
     * special-access rows, and flags that choose how the row is requested and whether it counts as
     * refused.
     */
    private static class PermissionData {

        /**
         * Convenience form that builds a plain single permission with an empty group array,
         * neither special-access nor global.
         */
        public PermissionData(final String permStr, final int permName, final int permDesc, final int permImage, final Intent dangerousPg) {
            this(permStr, permName, permDesc, permImage, false, new String[0], false, false, dangerousPg);
        }

        public PermissionData(final String permStr, final int permName, final int permDesc, final int permImage, final boolean isGrp, final String grp[], final boolean isDangerous, final boolean isGlobal, final Intent dangerousPg) {
            permissionString = permStr;
            permissionName = permName;
            permissionDesc = permDesc;
            permissionImage = permImage;
            isGroup = isGrp;
            permGroup = grp;
            dangerous = isDangerous;
            global = isGlobal;
            dangerousPage = dangerousPg;
        }

        public final String permissionString;
        final int permissionName;
        final int permissionDesc;
        final int permissionImage;

        /**
         * Holds the member permissions that are actually requested and checked when isGroup is
         * true. The group entry's own permissionString is then only an identifier.
         */
        final String[] permGroup; // Only used if permission is a group

        /**
         * The settings screen opened for special-access and global rows. getDangerousPermission
         * writes the package URI into it before each launch.
         */
        public Intent dangerousPage;
        public final boolean isGroup;
        public boolean dangerous;
        public boolean global;
        /**
         * Read by checkPermissions to build the refused list. It is set by the checks and result
         * callback, and cleared in onCreate and whenever a check succeeds.
         */
        public boolean denied;
        /**
         * Set after construction in onCreate. Rows flagged with it are requested one at a time
         * instead of in the batched request.
         */
        public boolean promptSeparately;
    }

    /**
     * Binds each row of the shared permission list to a name, description and icon, and sends taps
     * back to the activity's permissionHandler.
     */
    static class AdapterPermission extends ArrayAdapter<PermissionData>
    {
        PermissionActivity m_ctx;
        ArrayList<PermissionData> m_permissions;
        static LayoutInflater s_inflater = null;

        public AdapterPermission(
                PermissionActivity ctx,
                int textViewResourceId,
                ArrayList<PermissionData> permissions)
        {
            super(ctx, textViewResourceId, permissions);
            m_ctx = ctx;
            // Same list instance as the activity's m_permissions, so getCount and getView always
            // reflect the activity's latest removals.
            m_permissions = permissions;
            // Static and replaced each time an adapter is constructed; getView needs it to have
            // been set before it runs.
            s_inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return m_permissions.size();
        }

        public PermissionData getPermission(PermissionData position) {
            return position;
        }

        public long getPermissionId(int position) {
            return position;
        }

        public static class ViewHolder {
            public TextView display_text;
            public TextView display_description;
            public ImageView display_image;
        }

        /**
         * Uses the view-holder pattern: a newly inflated row caches its child views in its tag,
         * and a recycled row reuses them. A fresh click listener is attached on each bind because
         * a recycled view may now stand for a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                vi = s_inflater.inflate(R.layout.permissionfragment, null);
                holder = new ViewHolder();

                holder.display_text = (TextView) vi.findViewById(R.id.permission_name);
                holder.display_description = (TextView) vi.findViewById(R.id.permission_description);
                holder.display_image = (ImageView) vi.findViewById(R.id.permission_image);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            holder.display_text.setText(m_ctx.getText(m_permissions.get(position).permissionName));
            holder.display_description.setText(m_ctx.getText(m_permissions.get(position).permissionDesc));
            holder.display_image.setImageResource(m_permissions.get(position).permissionImage);
            holder.display_image.setContentDescription(m_ctx.getText(m_permissions.get(position).permissionName));

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is looked up at click time from the captured position.
                    m_ctx.permissionHandler(m_permissions.get(position));
                }
            });

            return vi;
        }
    }

    /**
     * Runtime permissions that are always offered, before onCreate adds the special ones. The
     * storage entry is a group: its group string only identifies the row, and the read and write
     * storage permissions are what get requested and checked.
     */
    private ArrayList<PermissionData> m_permissions = new ArrayList<PermissionData>(
            Arrays.asList(new PermissionData[] {
                new PermissionData(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.perm_gps_name,
                        R.string.perm_gps_desc,
                        R.drawable.ic_outline_location_on,
                        false,
                        null,
                        false,
                        false,
                        null),
                new PermissionData(android.Manifest.permission.CAMERA,
                        R.string.perm_camera_name,
                        R.string.perm_camera_desc,
                        R.drawable.ic_outline_camera_alt,
                        false,
                        null,
                        false,
                        false,
                        null),
                new PermissionData(android.Manifest.permission.RECORD_AUDIO,
                        R.string.perm_audio_name,
                        R.string.perm_audio_desc,
                        R.drawable.ic_outline_mic,
                        false,
                        null,
                        false,
                        false,
                        null),
                new PermissionData(android.Manifest.permission.READ_PHONE_STATE,
                        R.string.perm_phonestate_name,
                        R.string.perm_phonestate_desc,
                        R.drawable.ic_outline_phone,
                        false,
                        null,
                        false,
                        false,
                        null),
                new PermissionData("android.permission-group.STORAGE",
                        R.string.perm_storage_name,
                        R.string.perm_storage_desc,
                        R.drawable.ic_outline_sd_storage,
                        true,
                        new String[] {
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        false,
                        false,
                        null),
            })
    );

}
