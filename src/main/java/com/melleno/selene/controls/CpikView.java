/*
 * Hosts an embedded navigation engine inside a native control and runs one command taken from its
 * JSON config, such as launching, navigating, optimizing, geocoding, an advanced ETA or reading
 * the active routing profile. Startup goes in stages: it waits for licensing if needed, then
 * checks the installed maps, downloads or updates them, restarts the engine after a fresh
 * download, and only then dispatches the command in doRequest. Outside callbacks
 * (licensingComplete, downloadProgress, downloadComplete, onCpikShutdownComplete,
 * onCpikStartupComplete, handleMapUpdateResult) move it between these stages, and each checks
 * m_state first. That state is shared by the UI thread, worker threads and timer threads, and
 * cleanup sets it to GONE so late callbacks do nothing. Results and events go back through static
 * CoPilot calls, and the view closes itself through cancel or removeNativeControl.
 */
package com.melleno.selene.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrorio.cpik.ConfigurationSetting;
import com.elrorio.cpik.Coordinate;
import com.elrorio.cpik.CopilotException;
import com.elrorio.cpik.CopilotMgr;
import com.elrorio.cpik.GeocodingError;
import com.elrorio.cpik.Stop;
import com.elrorio.cpik.guidance.GeocodingException;
import com.elrorio.cpik.mapdata.MapDataMgr;
import com.elrorio.cpik.mapdata.MapDownloadResponse;
import com.elrorio.cpik.mapdata.MapInfo;
import com.elrorio.cpik.mapdata.MapRegion;
import com.elrorio.cpik.route.RouteEnums;
import com.elrorio.cpik.route.RouteException;
import com.elrorio.cpik.route.RouteMgr;
import com.elrorio.cpik.route.VehicleRoutingProfile;
import com.elrorio.cpik.speech.SpeechMgr;
import com.melleno.selene.AsyncMethodTempWake;
import com.melleno.selene.CLogger;
import com.melleno.selene.CThread;
import com.melleno.selene.CoPilot;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.CpikAdvancedEtaRequest;
import com.melleno.selene.CpikMapUpdateSettings;
import com.melleno.selene.CpikNavGuidanceListener;
import com.melleno.selene.CpikOptimizationRequest;
import com.melleno.selene.CpikStop;
import com.melleno.selene.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance registers itself with the CoPilot singleton while alive, so outside callbacks and
 * the map update thread can find it. The only visible child of m_rootView is swapped by
 * switchView.
 */
public class CpikView extends BaseView {

    /**
     * Module id passed with every CLogger.Log call in this class.
     */
    private static final int MODULE = 100039;

    /**
     * Stays the view returned by getView for the whole life of the control; only its single child
     * changes.
     */
    private LinearLayout m_rootView;
    /**
     * Child currently shown in m_rootView; switchView sets it on the UI thread and cleanup
     * compares it with m_cpikView.
     */
    private View m_currentView;
    /**
     * Inflated lazily the first time displayProgress runs and then reused; downloadProgress does
     * nothing while it is still null.
     */
    private View m_progressView;
    /**
     * Engine map view from CopilotMgr.getView, fetched once by displayCpikView and cached until
     * cleanup.
     */
    private View m_cpikView;
    /**
     * Set only by displayMapSelection; it stays disabled until a region row has been tapped.
     */
    private Button m_downloadButton;

    /**
     * Row highlighted in the region list, so its background can be reset when another row is
     * tapped.
     */
    private View m_selectedView = null;
    /**
     * Region that downloadMap requests and userClose cancels; it comes from CPIK_REGION, from a
     * list tap, or from an update check result. It stays null when the configured description
     * matches no licensed region.
     */
    private MapRegion m_selectedRegion = null;
    /**
     * Year, quarter and version parsed from CPIK_REGION; they are passed only to the first
     * download started by doMapsOrRequest, and the list and update paths pass nulls.
     */
    private Integer m_mapYear = null;
    private Integer m_mapQuarter = null;
    private String m_mapVersion = null;
    /**
     * Command object; which key it holds decides both the map stage path and the request
     * dispatched by doRequest.
     */
    private JSONObject m_config;
    /**
     * Optimization in progress, kept so a confirmed user close can be forwarded to it;
     * optimizationComplete clears it only for the same requester.
     */
    private CpikOptimizationRequest m_optimizationRequest = null;
    /**
     * Written only through setState under m_stateLock; volatile lets the methods that read it
     * directly still see the latest value from other threads.
     */
    private volatile STATE m_state = STATE.READY;
    private final Object m_stateLock = new Object();
    /**
     * Created lazily by getTimer; cleanup cancels it, which drops any delayed restart or request
     * task still pending.
     */
    private Timer m_timer = null;
    private CpikMapUpdateSettings m_mapUpdateSettings = null;
    /**
     * Guidance listener for a navigate request; created by setupNavigationListener and started
     * only after the stop is added.
     */
    private CpikNavGuidanceListener m_navigateGuidanceListener = null;
    /**
     * Close confirmation dialog, kept so cleanup can dismiss it if the control goes away while it
     * is open.
     */
    private AlertDialog m_dialog;

    /**
     * Wake lock timeout in milliseconds given to the download thread: 30 × 60 × 1000 = 1800000.
     */
    private final static int DOWNLOAD_WAKELOCK_TIMEOUT = 1800000; // 30 minutes


    /**
     * Only builds the empty root container and registers this instance; nothing is shown and no
     * work starts until init.
     */
    public CpikView(Context context, JSONObject config, String controlName) {
        super(context, config, controlName);
        m_config = config;
        m_rootView = new LinearLayout(m_context);
        m_rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        CoPilot.getInstance().setCpikView(this);
        m_mapUpdateSettings = CpikMapUpdateSettings.getSettings();
    }

    /**
     * Any config is accepted here; a config without a known command key simply makes doRequest do
     * nothing.
     */
    @Override
    public boolean validateConfig() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void handleKeyEvent(KeyEvent event) {
        // Do nothing.
    }

    @Override
    public void onPause() {
        // Do nothing.
    }

    @Override
    public void onFinish(int resultCode) {
        // Do nothing.
    }


    /**
     * With licensing required, the view shows a progress screen in state LICENSING and waits;
     * licensingComplete continues to doMapsOrRequest only if the state is still LICENSING then.
     */
    public void init(Boolean addView)
    {
        if (CoPilot.getInstance().requiresLicensing())
        {
            setState(STATE.LICENSING);
            displayProgress(m_context.getString(R.string.cpik_initializing));
            CoPilot.getInstance().startLicensingTimeout();
        }
        else
        {
            doMapsOrRequest();
        }
    }

    /**
     * Reads the SYS/CPIK_REGION parameter through the native function bridge. For example
     * "EUROPE;2016;3" splits into three parts, so the region is EUROPE, year 2016 and quarter 3,
     * while m_mapVersion keeps its earlier value. A non-String result or a thrown exception leaves
     * every field unchanged, so m_selectedRegion stays null and the user is asked to pick a
     * region.
     */
    private void setSelectedRegion() {
        JSONArray cogFuncConfig = new JSONArray();
        cogFuncConfig.put("SYS");
        cogFuncConfig.put("CPIK_REGION");
        try {
            Object cogParam = CogAndroidHelper.runNativeFunc(
                    "CogParamValue"
                    , cogFuncConfig);
            if (cogParam instanceof String) {
                String region = (String) cogParam;
                // Map year and quarter may be defined using the following syntax,
                // the final parameter of 2 or 4 parameters is the map version.
                // i.e.
                //      Region                         = NORTH_AMERICA
                //      Region;Version                 = NORTH_AMERICA;15Q2-0
                //      Region;Year;Quarter;Version    = NORTH_AMERICA;2015;2;15Q2-0

                if (((String) cogParam).contains(";")) {
                    // String.split drops trailing empty strings, so "EUROPE;" gives a single part
                    // and is treated like a plain region.
                    String[] regionSettings = ((String) cogParam).split(";");
                    if (regionSettings.length >= 1) {
                        // Default to the first parameter being a region.
                        region = regionSettings[0];
                    }

                    // With five or more parts no version is taken; with three parts year and
                    // quarter are taken but no version.
                    if (regionSettings.length == 2 || regionSettings.length == 4) {
                        // If we have only 2 parameters assume the second one is the map version,
                        // alternatively if we have 4 parameters, then the 4th parameter is the
                        // map version
                        m_mapVersion = regionSettings[regionSettings.length - 1];
                    }

                    // If either value is not an integer, both are discarded, including a year that
                    // parsed before the quarter failed.
                    if (regionSettings.length >= 3) {
                        // If we have at least 3 parameters, then the second and third are the
                        // year and quarter.
                        try {
                            m_mapYear = Integer.parseInt(regionSettings[1]);
                            m_mapQuarter = Integer.parseInt(regionSettings[2]);
                        } catch (NumberFormatException num) {
                            CLogger.Log(600
                                    , MODULE
                                    , "CPIK - CpikView::setSelectedRegion() - Specified Map Year or Quarter isn't an integer, it will be ignored."
                            );
                            m_mapYear = null;
                            m_mapQuarter = null;
                        }
                    }
                }
                // A value starting with ';' gives an empty first part, so it is logged as empty
                // and no region is looked up.
                if (!region.isEmpty()) {
                    // May still be null if no licensed region has exactly this description.
                    m_selectedRegion = getRegionFromDescription(region);
                } else {
                    CLogger.Log(600
                            , MODULE
                            , "CPIK - CpikView::setSelectedRegion() - CPIK_REGION is empty"
                    );
                }
            }
        } catch (Exception e) {
            CLogger.Log(100
                    , MODULE
                    , "CPIK - CpikView::setSelectedRegion() - Failed to call cogFunc :: "
                            + e.getMessage());
        }
    }

    /**
     * Case-sensitive exact match against the description of each licensed region; the first match
     * wins. Null is returned when none match, which sends doMapsOrRequest to the manual selection
     * list.
     */
    private MapRegion getRegionFromDescription(String description)
    {
        List<MapRegion> regions = MapDataMgr.getLicensedMapList();
        for (MapRegion region : regions)
        {
            if (region.getDescription().equals(description))
            {
                CLogger.Log(500
                        , MODULE
                        , "CPIK - CpikView::getRegionFromDescription() - found CPIK REGION : "
                                + region.getDescription()
                );
                return region;
            }
        }

        CLogger.Log(100
                , MODULE
                , "CPIK - CpikView::getRegionFromDescription() - Failed to find a MapRegion with the description : "
                        + description);

        return null;
    }

    /**
     * "Intercept" a user close request
     */
    @Override
    public synchronized void userClose()
    {
        // The dialog message depends on the current state. In UPDATING with cancelling not allowed
        // the close is ignored silently, and in GONE the control closes at once with no dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);

        switch (m_state) {
            case DOWNLOADING:
                builder.setMessage(R.string.cpik_confirm_close_downloading);
                break;
            case UPDATING:
                if (!m_mapUpdateSettings.getAllowCancel()) {
                    // If the ability to cancel is denied, ignore the user close.
                    return;
                } else {
                    builder.setMessage(R.string.cpik_confirm_close_downloading);
                }
                break;
            case NAVIGATING:
                builder.setMessage(R.string.cpik_confirm_close_basic);
                break;
            case OPTIMIZING:
                builder.setMessage(R.string.cpik_confirm_close_optimizing);
                break;
            case CALCADVANCEDETA:
                builder.setMessage(R.string.cpik_confirm_close_advancedeta);
                break;
            case GONE:
                cancel();
                return;
            default:
                builder.setMessage(R.string.cpik_confirm_close_basic);
                break;
        }

        builder.setTitle(R.string.cpik_confirm_close_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // Runs only on confirmation. The guidance listener is stopped first, then each state's
        // cleanup runs, and the state is read again at click time because it may have changed
        // while the dialog was open.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                CLogger.Log(600
                        , MODULE
                        , "CPIK - CpikView::userClose::onClick()");
                // Remove the NavGuidanceListener early, before CPIK goes down.
                removeNavigationListener();

                if (m_optimizationRequest != null) {
                    m_optimizationRequest.onUserCloseRequest();
                }

                // if managing map downloads we need to cancel any current downloads
                if (getState() == STATE.DOWNLOADING) {
                    if (m_selectedRegion != null) {
                        MapDataMgr.cancelMapDownload(m_selectedRegion);
                    }

                    // The initial download is abandoned, so the caller receives the map download
                    // error.
                    CoPilot.sendErrorResult(CoPilot.ERROR_MAP_DOWNLOAD_FAILED, null);
                }

                if (getState() == STATE.UPDATING) {
                    if (m_selectedRegion != null) {
                        MapDataMgr.cancelMapDownload(m_selectedRegion);
                    }

                    // true is passed on the cancel and failure paths, false after a successful
                    // update or a finished check with no update.
                    m_mapUpdateSettings.setupRetryOrUpdate(true);
                    CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_CANCELED);
                }

                if (getState() == STATE.NAVIGATING) {
                    // Voice output is cut and the route stops are cleared so guidance does not
                    // continue after the view closes.
                    SpeechMgr.cancelVoiceMessage();
                    try {
                        RouteMgr.removeAllStops();
                    } catch (CopilotException e) {
                        CLogger.Log(600
                                , MODULE
                                , "CPIK - CpikView::userClose::onClick() - Failed to clear route...");
                    }
                }

                dialog.dismiss();
                // Cleared so cleanup does not dismiss the same dialog again.
                m_dialog = null;
                cancel();
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            // Declining only closes the dialog; the state and any running work are left as they
            // were.
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                m_dialog = null;
            }
        };

        builder.setPositiveButton(R.string.cpik_confirm_close_close, okListener);
        builder.setNegativeButton(R.string.cpik_confirm_close_cancel, noListener);

        m_dialog = builder.show();
    }

    @Override
    public void onResume() {
        // Gives focus back to the engine view, but only once it has been created by
        // displayCpikView.
        if (m_cpikView != null) {
            m_cpikView.requestFocus();
        }
    }

    @Override
    public synchronized void cleanup()
    {
        // GONE is set first so any callback that arrives later fails its state check; only
        // userClose and showFailMessage react to GONE, and both just close.
        setState(STATE.GONE);

        // Unregistering makes the map update thread find no view and drop its result.
        CoPilot.getInstance().setCpikView(null);

        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        if (m_dialog != null) {
            m_dialog.dismiss();
            m_dialog = null;
        }

        // Ensuring the nav listener is definitely removed before the navigation view is cleared.
        removeNavigationListener();

        // The engine view is removed only while it is the shown child; a progress or selection
        // view is left in the root.
        if (m_currentView != null && m_currentView == m_cpikView) {
            m_rootView.removeView(m_cpikView);
        }
        m_cpikView = null;
    }

    @Override
    public View getView() {
        return m_rootView;
    }

    /**
     * The order of the checks matters. The check-install and check-update commands come first, a
     * missing map forces a download before any other command, and delete is considered only when
     * maps exist. For example, a delete command with no maps installed starts a download instead,
     * and after the restart doRequest just closes for the delete key.
     */
    private void doMapsOrRequest()
    {
        setSelectedRegion();

        if (m_config != null && m_config.has(CoPilot.CPIK_CMD_CHECKMAPINSTALL))
        {
            // The install check reports its result and closes the control without running any
            // other command.
            CoPilot.sendCheckMapInstallResult(hasMapsInstalled());
            cancel();
        }
        else if (m_config != null && m_config.has(CoPilot.CPIK_CMD_CHECKMAPUPDATE))
        {
            setState(STATE.UPDATING);
            CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_STARTED);
            startMapUpdateCheck();
        }
        else if (!hasMapsInstalled())
        {
            setState(STATE.DOWNLOADING);
            CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_STARTED);
            // A configured region downloads straight away using any parsed year, quarter and
            // version; otherwise the user picks one from the list.
            if (null != m_selectedRegion)
            {
                downloadMap(true, m_mapYear, m_mapQuarter, m_mapVersion);
            }
            else
            {
                displayMapSelection();
            }
        }
        else if (m_config != null && m_config.has(CoPilot.CPIK_CMD_DELETEMAP)) {
            deleteMap();
        }
        else
        {
            // shouldWeUpdate decides between an automatic update check and running the command
            // straight away; the routing profile is applied before doRequest only on the direct
            // path.
            if (m_mapUpdateSettings.shouldWeUpdate(m_config)) {
                setState(STATE.UPDATING);
                CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_STARTED);
                // The cellular allowance call is made only on this automatic update path, not for
                // the explicit check-update command.
                CoPilot.getInstance().setUpCellularDataAllowanceDownloadMaps();
                startMapUpdateCheck();
            } else {
                CoPilot.getInstance().applyRoutingProfile();
                doRequest();
            }
        }
    }

    /**
     * A null list and an empty list both count as no maps installed.
     */
    private boolean hasMapsInstalled()
    {
        List<MapInfo> maps = MapDataMgr.getInstalledMaps();

        boolean hasMaps = (maps != null && maps.size() > 0);

        CLogger.Log(500
                , MODULE
                , "CPIK - CpikView::hasMapsInstalled() - Maps installed : " + (hasMaps ? "Yes" : "No"));

        return hasMaps;
    }


    /**
     * Shows the licensed regions as a list. Tapping a row stores its region and enables the
     * Download button, and the button starts a download with no year, quarter or version.
     */
    private void displayMapSelection()
    {
        LayoutInflater inflater = (LayoutInflater) m_context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.cpik_map_select_view, null);

        m_downloadButton = (Button) layout.findViewById(R.id.DownloadButton);
        ListView theListView = (ListView) layout.findViewById(R.id.MapList);
        theListView.setAdapter(new MapRegionAdapter(this.getContext()
                , R.layout.cpik_map_item, MapDataMgr.getLicensedMapList()));

        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // The previous row's background is reset, so only one row is highlighted at a
                // time.
                if (null != m_selectedView) m_selectedView.setBackgroundColor(Color.TRANSPARENT);
                m_selectedView = v;

                if (null != m_selectedView) {
                    m_selectedRegion = (MapRegion) a.getItemAtPosition(position);

                    m_selectedView.setBackgroundColor(Color.DKGRAY);
                    m_downloadButton.setClickable(true);
                    m_downloadButton.setEnabled(true);
                }
            }
        });

        // When called off the UI thread, switchView blocks until the layout has actually been
        // attached.
        switchView(layout);

        // Handle UI Changes
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_downloadButton.setEnabled(false);
            }
        });

        m_downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download Maps
                downloadMap(true, null, null, null);
            }
        });
    }

    /**
     * Downloads the maps
     *
     * @param shouldOverwrite whether the map should be overwritten or not
     * @param year            if set, this is the year the map should be downloaded for, if null
     *                        no specific year is specified.
     * @param quarter         if set, this is the quarter the map should be downloaded for, if null
     *                        no specific quarter is specified.
     * @param version         if set, this is the map version, if null no specific version is
     *                        specified.
     */
    private void downloadMap(final boolean shouldOverwrite, final Integer year,
                             final Integer quarter, final String version)
    {
        // m_selectedRegion must be set before this call; it is dereferenced here for the log
        // message.
        CLogger.Log(500
                , MODULE
                , "CpikView::downloadMap - " +
                        "Downloading Map : " + m_selectedRegion.getDescription()
                        + "; Year: " + ((year == null) ? "Not Set" : year)
                        + "; Quarter: " + ((quarter == null) ? "Not Set" : quarter)
                        + "; Version: " + ((version != null) ? version : "Not Set")
        );

        // oldMaps is passed empty, and only the single selected region is requested.
        final List<MapRegion> oldMaps = new ArrayList<>();
        final List<MapRegion> regionsToInstall = new ArrayList<>();

        regionsToInstall.add(m_selectedRegion);

        // The progress screen is shown before the worker starts, so downloadProgress has a view to
        // update.
        displayProgress(m_context.getString(R.string.cpik_downloading_maps));
        // The download runs on its own thread under a wake lock. Only an exception here calls
        // downloadComplete(false); a returned response, whatever its value, is only logged, and
        // success is handled when downloadComplete(true) is called.
        new CThread("CpikDwnldMap", () -> {
            try
            {
                CLogger.Log(500,
                        MODULE,
                        "CPIK - CpikView::downloadMap() - Calling MapDataMgr.downloadMap"
                );

                // A rejected notification interval setting does not stop the download.
                try {
                    // Lower the notification interval used during the download.
                    CopilotMgr.setConfigurationSetting(ConfigurationSetting.create
                            ("NotificationInterval", 5));
                } catch (ConfigurationSetting.ConfigurationException e) {
                }

                MapDownloadResponse response;
                // && binds tighter than ||, so this reads (year and quarter) or version. Year 2015
                // with a null quarter and no version takes the plain overload and drops the year,
                // while a version alone takes the detailed overload with null year and quarter.
                if (year != null && quarter != null || version != null) {
                    response = MapDataMgr.downloadMap(regionsToInstall, oldMaps, year, quarter, version,
                            shouldOverwrite);
                } else {
                    response = MapDataMgr.downloadMap(regionsToInstall, oldMaps, shouldOverwrite);
                }

                CLogger.Log(500,
                        MODULE,
                        "CPIK - CpikView::downloadMap() - MapDataMgr.downloadMap response: " + response.toString()
                );
            }catch(Exception e){
                CLogger.Log(500,
                        MODULE,
                        "CPIK - CpikView::downloadMap() - Exception downloading map: " + e.getMessage());
                downloadComplete(false);
            }
        }).startWithWakeLock(m_context, DOWNLOAD_WAKELOCK_TIMEOUT);
    }

    /**
     * Deletes only the region of the first installed map and reports true only for SUCCESS. The
     * control closes afterwards in every case.
     */
    private void deleteMap()
    {
        List<MapInfo> maps = MapDataMgr.getInstalledMaps();

        if (maps != null && maps.size() > 0)
        {
            MapDownloadResponse deleteResponse = MapDataMgr.deleteMap(maps.get(0).getRegion());

            CLogger.Log(500,
                    MODULE,
                    "CPIK - CpikView::deleteMap() - MapDataMgr.deleteMap response: " + deleteResponse.toString()
            );

            if (deleteResponse == MapDownloadResponse.SUCCESS) {
                CoPilot.sendDeleteMapResult(true);
            }
            else
            {
                CoPilot.sendDeleteMapResult(false);
            }
        }
        else
        {
            CoPilot.sendDeleteMapResult(false);
        }
        cancel();
    }

    /**
     * Only the first installed map is checked, on a background thread holding a temporary wake
     * lock. The result goes to whichever view is registered with CoPilot at that moment, so a view
     * cleaned up during the check never receives it.
     */
    private void startMapUpdateCheck()
    {
        final List<MapInfo> installedMaps = MapDataMgr.getInstalledMaps();

        if (installedMaps != null && installedMaps.size() > 0)
        {
            new AsyncMethodTempWake("CpikMapUpdChk", m_context.getApplicationContext()) {
                @Override
                public void onAsync(Context context)
                {
                    // Assuming there is only one installed map...
                    MapInfo mapInfo = installedMaps.get(0);

                    MapInfo updateMapInfo = MapDataMgr.checkMapUpdate(mapInfo.getRegion());

                    CLogger.Log(500,
                            MODULE,
                            "CPIK - CpikView::startMapUpdateCheck() - MapDataMgr.checkMapUpdate response: " +
                                    updateMapInfo
                    );

                    CpikView cpikView = CoPilot.getInstance().getCpikView();

                    // An update counts only when the offered version string differs; the same
                    // version is reported as null, meaning no update.
                    boolean hasUpdate = updateMapInfo != null &&
                            !mapInfo.getVersion().equals(updateMapInfo.getVersion());

                    if (cpikView != null) {
                        cpikView.handleMapUpdateResult(hasUpdate ? updateMapInfo : null);
                    }
                }
            }.start();
        }
        else
        {
            // No installed maps to update.
            CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_FAILED);
            // For the explicit check-update command the caller gets a null result. Otherwise the
            // failure dialog is shown only when cancelling is allowed.
            if (m_config.has(CoPilot.CPIK_CMD_CHECKMAPUPDATE))
            {
                CoPilot.sendCheckMapUpdateResult(null);
                cancel();
            }
            else if (m_mapUpdateSettings.getAllowCancel())
            {
                // The user may cancel, so show the failure message.
                showFailMessage();
            }
            else
            {
                // Cancelling is not allowed, close without a message.
                cancel();
            }
        }
    }


    /**
     * Called from the update check thread; null means no update is available. For the check-update
     * command the result is just returned to the caller. Otherwise the update is deferred,
     * downloaded, or skipped, and a deferred or skipped update goes on to the request.
     */
    public void handleMapUpdateResult(MapInfo mapInfo)
    {
        if (m_config.has(CoPilot.CPIK_CMD_CHECKMAPUPDATE))
        {
            CoPilot.sendCheckMapUpdateResult(mapInfo);
            cancel();
        }
        else
        {
            // Deferring needs all five conditions: an update exists, no deferred-update or force
            // key is present, deferred mode is on, and DEFER_PRODUCT_CONFIG is true. A force key
            // alone, for example, sends the update straight to download.
            if (mapInfo != null && !m_config.has(CoPilot.CPIK_CMD_DEFERREDUPDATE)
                    && !m_config.has(CoPilot.CPIK_CMD_FORCEMAPUPDATE)
                    && m_mapUpdateSettings.getDeferredMode() && isStateDeferred() ) {
                // An update is available and it's not a forced or deferred update
                // So we will defer the update by just carrying on with the request
                CLogger.Log(500,
                        MODULE,
                        "CPIK - CpikView::handleMapUpdateResult() - Deferring map update to: " + mapInfo
                );
                m_mapUpdateSettings.setDeferredWaiting(true);
                doRequest();
            } else if (mapInfo != null) {
                CLogger.Log(500,
                        MODULE,
                        "CPIK - CpikView::handleMapUpdateResult() - Updating map to: " + mapInfo
                );
                // The state stays UPDATING, so a successful download resumes the request through
                // downloadComplete instead of restarting the engine.
                m_selectedRegion = mapInfo.getRegion();
                downloadMap(true, null, null, null);
            } else {
                m_mapUpdateSettings.setupRetryOrUpdate(false);
                doRequest();
            }
        }
    }


    /**
     * Sets RESTARTING before stopping the service, because onCpikShutdownComplete then starts the
     * service again and onCpikStartupComplete resumes the request; both act only in this state.
     */
    private void restartCPIK()
    {
        setState(STATE.RESTARTING);
        displayProgress(m_context.getString(R.string.cpik_restarting));
        CoPilot.stopCPIKService(new JSONArray());
    }

    /**
     * Each call resets the determinate bar to hidden and zero and shows the spinning one, so a new
     * phase never shows an old percentage; downloadProgress swaps them back.
     */
    private void displayProgress( final String state )
    {
        CLogger.Log(500,
                MODULE,
                "CpikView::displayProgress: state - " + state
        );
        m_context.runOnUiThread(new Runnable()
        {
            public void run() {
                // Handle UI Changes
                if (m_progressView == null)
                {
                    LayoutInflater inflater = (LayoutInflater) m_context.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    m_progressView = inflater.inflate(R.layout.cpik_busy_view, null);
                    m_progressView.setLayoutParams(new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }

                TextView text = (TextView) m_progressView.findViewById(R.id.cpikBusyText);
                text.setText(state);

                ProgressBar bar = (ProgressBar) m_progressView.findViewById(R.id.progressBar);
                bar.setVisibility(View.VISIBLE);

                bar = (ProgressBar) m_progressView.findViewById(R.id.progressBar2);
                bar.setVisibility(View.INVISIBLE);
                bar.setProgress(0);

                switchView(m_progressView);
            }
        });
    }


    /**
     * The first matching key in this order wins; a config with both navigate and optimize keys
     * only navigates. The deferred-update, force and delete keys only close, because their work
     * happened in the map stage. With no matching key nothing happens and the current view stays
     * up.
     */
    private void doRequest()
    {
        if (m_config != null) {
            if (m_config.has(CoPilot.CPIK_CMD_LAUNCH)) {
                doLaunchRequest();
            } else if (m_config.has(CoPilot.CPIK_CMD_NAVIGATE)) {
                doNavigateRequest();
            } else if (m_config.has(CoPilot.CPIK_CMD_OPTIMIZE)) {
                doOptimizeRequest();
            } else if (m_config.has(CoPilot.CPIK_CMD_GEOCODEADDRESS)) {
                doGeocodeAddress();
            } else if (m_config.has(CoPilot.CPIK_CMD_ADVANCEDETA)) {
                doAdvancedEtaRequest();
            } else if (m_config.has(CoPilot.CPIK_CMD_GETACTIVEPROFILE)) {
                doGetActiveProfile();
            } else if (m_config.has(CoPilot.CPIK_CMD_DEFERREDUPDATE)) {
                cancel();
            } else if (m_config.has(CoPilot.CPIK_CMD_FORCEMAPUPDATE)) {
                cancel();
            } else if (m_config.has(CoPilot.CPIK_CMD_DELETEMAP)) {
                cancel();
            }
        }
    }

    private void doLaunchRequest(){
        // NAVIGATING makes a user close ask for confirmation and clear the route stops.
        setState(STATE.NAVIGATING);
        displayCpikView();
    }

    /**
     * The state is set to READY so a failure dialog would close directly. A null profile still
     * sends an empty result object, while a JSONException logs and returns before anything is
     * sent.
     */
    private void doGetActiveProfile() {
        setState(STATE.READY);
        VehicleRoutingProfile currentProfile = RouteMgr.getActiveVehicleRoutingProfile();
        JSONObject resultObj = new JSONObject();

        CLogger.Log(600, MODULE, "doGetActiveProfile called in CpikView.java");

        if (currentProfile != null)
        {
            try
            {
                resultObj.put(CoPilot.CPRP_IS_53FT_TRAILER
                        , currentProfile.get53FootRouting());
                resultObj.put(CoPilot.CPRP_VEHICLE_TYPE
                        , currentProfile.getVehicleType());
                resultObj.put(CoPilot.CPRP_STATE_NATIONAL_NETWORK
                        , currentProfile.getFavorStateAndNationalNetwork());
                resultObj.put(CoPilot.CPRP_ROUTING
                        , currentProfile.getRoutingType());
                resultObj.put(CoPilot.CPRP_INTERNATIONAL_BORDERS_OPEN
                        , currentProfile.getInternationalBordersOpen());
                resultObj.put(CoPilot.CPRP_EU_TUNNEL_CODE
                        , currentProfile.getEUTunnelCode());
                resultObj.put(CoPilot.CPRP_DISCOURAGED_FERRIES
                        , currentProfile.getDiscouragedFerries());
                resultObj.put(CoPilot.CPRP_ELEVATION_DISCOURAGED_ABOVE
                        , currentProfile.getElevationDiscouragedAbove());
                resultObj.put(CoPilot.CPRP_TOLL_ROADS
                        , currentProfile.getTollRoadUsage());
                resultObj.put(CoPilot.CPRP_GOVERNOR_SPEED_LIMIT
                        , currentProfile.getGovernorSpeedLimit());
                resultObj.put(CoPilot.CPRP_HAZMAT_TYPE
                        , currentProfile.getHazmatType());
                resultObj.put(CoPilot.CPRP_PROPANE_RESTRICTED
                        , currentProfile.getPropaneRestricted());
                // The five dimension keys appear in the result only when the profile has a
                // dimensions object.
                if( currentProfile.getVehicleDimensions() != null ){
                    resultObj.put(CoPilot.CPRP_LENGTH_RESTRICT
                            , currentProfile.getVehicleDimensions().getLength());
                    resultObj.put(CoPilot.CPRP_WIDTH_RESTRICT
                            , currentProfile.getVehicleDimensions().getWidth());
                    resultObj.put(CoPilot.CPRP_HEIGHT_RESTRICT
                            , currentProfile.getVehicleDimensions().getHeight());
                    resultObj.put(CoPilot.CPRP_WEIGHT_RESTRICT
                            , currentProfile.getVehicleDimensions().getTotalWeight());
                    resultObj.put(CoPilot.CPRP_WEIGHT_PER_AXLE_RESTRICT, currentProfile
                            .getVehicleDimensions().getWeightPerAxle());
                }
                else
                {
                    CLogger.Log(600, MODULE
                            , "currentProfile.getVehicleDimensions() = null in Cpikview.java");
                }
                resultObj.put(CoPilot.CPRP_LONDON_CONGESTION_ZONE
                        , currentProfile.getLondonCongestionZoneRoutingPreference());
                resultObj.put(CoPilot.CPRP_LOW_EMISSIONS_ZONE
                        , currentProfile.getLondonLowEmissionZoneRoutingPreference());
                resultObj.put(CoPilot.CPRP_ULTRA_LOW_EMMISIONS_ZONE
                        , currentProfile.getLondonUltraLowEmissionZoneRoutingPreference());
                resultObj.put(CoPilot.CPRP_ROUTING_PROFILE_NAME
                        , currentProfile.getName());
            } catch (JSONException jsone) {
                CLogger.Log(100, MODULE, "Couldn't access active profile error: " + jsone.toString());
                return;
            }
        }
        else
        {
            CLogger.Log(600, MODULE, "currentProfile = null in Cpikview.java");
        }

        CoPilot.sendToJavascript(CoPilot.NAV_EVENT_NAME, CoPilot.NAV_EVENT_ACTIVEPROFILERESULT, resultObj);
        m_context.removeNativeControl();
    }

    /**
     * Only the first element of the navigate array is used, and getNavigationStop(true) can throw
     * a geocoding error, which shows the navigation failed dialog. The engine view and listener
     * are set up before the stop is added, and the listener is started only after addStop
     * succeeds.
     */
    private void doNavigateRequest() {
        setState(STATE.NAVIGATING);


        Stop stop = null;

        // Parse the navigation stop from the config via a CpikStop.
        try {
            stop = CpikStop.parseConfig(m_config.getJSONArray(CoPilot.CPIK_CMD_NAVIGATE).getJSONObject(0)).getNavigationStop(true);
        }  catch (JSONException | GeocodingException e) {
            CLogger.Log(600, MODULE,
                    "doNavigateRequest: Exception while attempting to navigate: " + e);
            showFailMessage();
            return;
        }
        displayCpikView();
        setupNavigationListener();

        try {
            RouteMgr.addStop(RouteEnums.AddStopPurpose.NEW_TRIP,
                    stop, RouteEnums.RoutePreviewMode.NO_PREVIEW);
        } catch (RouteException | CopilotException e) {
            showFailMessage();
            // The listener created above is stopped again so a failed route leaves nothing
            // running.
            removeNavigationListener();
            return;
        }

        m_navigateGuidanceListener.start();
    }

    /**
     * Any existing listener is stopped before the field is pointed at a new one.
     */
    private void setupNavigationListener()
    {
        removeNavigationListener();
        m_navigateGuidanceListener = new CpikNavGuidanceListener();
    }

    /**
     * Clears the field only when the caller is the current listener, so an older listener
     * finishing late cannot drop a newer one.
     */
    public void clearNavigationListener(CpikNavGuidanceListener listener) {
        if (m_navigateGuidanceListener == listener) {
            m_navigateGuidanceListener = null;
        }
    }

    /**
     * Stops the listener but keeps the reference; only clearNavigationListener sets the field to
     * null.
     */
    private void removeNavigationListener() {
        if (m_navigateGuidanceListener != null) {
            m_navigateGuidanceListener.stop();
        }
    }

    /**
     * The title and message are chosen from the state at the time the runnable runs, each
     * translated with a resource string as fallback. Any state without a failure text (READY,
     * LICENSING, RESTARTING, GONE) closes the control without a dialog, and the dialog's button
     * also closes it.
     */
    private void showFailMessage()
    {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title;
                String message;

                switch( m_state )
                {
                    case DOWNLOADING:
                    case UPDATING:
                        title = CogAndroidHelper.translateString("%%C.COPILOT.MAPDL_FAILED_TITLE%%",
                                m_context.getString(R.string.cpik_default_MDL_FAILED_TITLE));
                        message = CogAndroidHelper.translateString("%%C.COPILOT.MAPDL_FAILED_MESSAGE%%",
                                m_context.getString(R.string.cpik_default_MDL_FAILED_MESSAGE));
                        break;
                    case OPTIMIZING:
                        title = CogAndroidHelper.translateString("%%C.COPILOT.OPT_FAILED_TITLE%%",
                                m_context.getString(R.string.cpik_default_OPT_FAILED_TITLE));
                        message = CogAndroidHelper.translateString("%%C.COPILOT.OPT_FAILED_MESSAGE%%",
                                m_context.getString(R.string.cpik_default_OPT_FAILED_MESSAGE));
                        break;
                    case CALCADVANCEDETA:
                        title = CogAndroidHelper.translateString("%%C.COPILOT.AETA_FAILED_TITLE%%",
                                m_context.getString(R.string.cpik_default_AETA_FAILED_TITLE));
                        message = CogAndroidHelper.translateString("%%C.COPILOT.AETA_FAILED_MESSAGE%%",
                                m_context.getString(R.string.cpik_default_AETA_FAILED_MESSAGE));
                        break;
                    case NAVIGATING:
                        title = CogAndroidHelper.translateString("%%C.COPILOT.NAV_FAILED_TITLE%%",
                                m_context.getString(R.string.cpik_default_NAV_FAILED_TITLE));
                        message = CogAndroidHelper.translateString("%%C.COPILOT.NAV_FAILED_MESSAGE%%",
                                m_context.getString(R.string.cpik_default_NAV_FAILED_MESSAGE));
                        break;
                    default:
                        cancel();
                        return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(R.string.cpik_confirm_close_close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                cancel();
                            }
                        });
                builder.show();
            }
            });
    }

    /**
     * Resetting, parsing and storing happen while holding the lock on this, which userClose,
     * cleanup and optimizationComplete also use. The optimization itself runs outside the lock, so
     * optimizationComplete can be entered while it is still running.
     */
    private void doOptimizeRequest()
    {
        CpikOptimizationRequest parsedOpt;
        synchronized(this)
        {
            m_optimizationRequest = null;

            setState(STATE.OPTIMIZING);
            displayProgress(m_context.getString(R.string.cpik_optimizing_route));

            try {
                parsedOpt = CpikOptimizationRequest.parseOptimizationRequest(m_config.getJSONArray(CoPilot.CPIK_CMD_OPTIMIZE).getJSONObject(0));

                // Keep the request so a user close can be passed on to it
                m_optimizationRequest = parsedOpt;
            } catch (JSONException e) {
                // Malformed optimization data reports the invalid data error and removes the
                // control without showing a dialog.
                CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_INVALID_DATA, null);
                m_context.removeNativeControl();
                return;
            }
        }

        if( parsedOpt != null )
        {
            parsedOpt.runOptimization();
        }
        else
        {
            // A null parse result closes the control without any result being sent.
            m_context.removeNativeControl();
        }
    }

    /**
     * Geocodes the first address in the command and sends coordinates, id and error bit masks to
     * JavaScript. Each error enum sets the bit at its ordinal, so errors with ordinals 0 and 3
     * give 1 | 8 = 9. RESULT_ERROR combines 2 for place errors, 4 for address errors and 8 for a
     * missing address, so both kinds of error give 6.
     */
    private void doGeocodeAddress() {
        setState(STATE.READY);

        JSONObject resultObj = new JSONObject();
        JSONObject addressConfig = null;
        try {
            addressConfig = m_config.getJSONArray(CoPilot.CPIK_CMD_GEOCODEADDRESS).getJSONObject(0);
        } catch (JSONException e) {
            CLogger.Log(600, MODULE, "doGeocodeAddress: Exception extracting address: " + e);
        }
        try {
            if (addressConfig != null) {
                List<GeocodingError.AddressError> addressErrorList;
                List<GeocodingError.PlaceError> placeErrorList;
                try {
                    // On a geocoding exception the error lists come from the exception, and the
                    // latitude, longitude and id keys are left out.
                    Stop destinationStop = CpikStop.parseConfig(addressConfig).getNavigationStop(true);
                    Coordinate coord = destinationStop.getCoordinate();
                    resultObj.put(CoPilot.NAV_CONFIG_LAT, coord.getLatitude());
                    resultObj.put(CoPilot.NAV_CONFIG_LONG, coord.getLongitude());
                    resultObj.put(CoPilot.NAV_CONFIG_ID, destinationStop.getID());
                    placeErrorList = destinationStop.getPlaceErrorList();
                    addressErrorList = destinationStop.getAddressErrorList();
                } catch (GeocodingException gex) {
                    CLogger.Log(500, MODULE, "doGeocodeAddress: Geocode exception: " + gex);
                    placeErrorList = gex.getPlaceErrors();
                    addressErrorList = gex.getAddressErrors();
                    resultObj.put(CoPilot.RESULT_ERROR_CAUSE, gex.toString());
                }
                // Pack the error ordinals into bit masks
                int resultError = 0;
                if (placeErrorList.size() > 0) {
                    int placeErrorInt = 0;
                    for (GeocodingError.PlaceError e : placeErrorList) {
                        placeErrorInt = placeErrorInt | (1 << e.ordinal());
                    }
                    resultObj.put(CoPilot.PLACE_ERROR, placeErrorInt);
                    resultError = resultError | 2;
                }
                if (addressErrorList.size() > 0) {
                    int addressErrorInt = 0;
                    for (GeocodingError.AddressError e : addressErrorList) {
                        addressErrorInt = addressErrorInt | (1 << e.ordinal());
                    }
                    resultObj.put(CoPilot.ADDRESS_ERRROR, addressErrorInt);
                    resultError = resultError | 4;
                }
                if (resultError != 0) {
                    resultObj.put(CoPilot.RESULT_ERROR, resultError);
                }
            } else {
                // A missing or unreadable address object is reported only as error 8, with no
                // error lists.
                resultObj.put(CoPilot.RESULT_ERROR, 8);
            }
        } catch (JSONException e) {
        }

        // Whatever was put before a JSONException is still sent.
        CoPilot.sendToJavascript(CoPilot.NAV_EVENT_NAME, CoPilot.NAV_EVENT_GEOCODERESULT, resultObj);
        m_context.removeNativeControl();
    }

    private void doAdvancedEtaRequest()
    {
        // The progress screen is shown before parsing, so a parse failure closes the control from
        // the progress view.
        setState(STATE.CALCADVANCEDETA);
        displayProgress(m_context.getString(R.string.cpik_calculating_eta));

        CpikAdvancedEtaRequest requestObj = null;
        try {
            requestObj = CpikAdvancedEtaRequest.parseRequest(m_config.getJSONArray(CoPilot.CPIK_CMD_ADVANCEDETA).getJSONObject(0));
        } catch (JSONException je) {
            CLogger.Log(500, MODULE, "CpikView::doAdvancedEtaRequest: Failed to parse ETA request: "+je.getMessage());
            // A parse failure reports the same invalid data code used for optimization.
            CoPilot.sendErrorResult(CoPilot.ERROR_ROUTE_OPT_CODE_INVALID_DATA, null);
            m_context.removeNativeControl();
            return;
        }

        if( requestObj != null )
        {
            // The calculation receives the activity context, and this method does not close the
            // control on that path.
            requestObj.runAdvancedEtaCalculation(m_context);
        }
        else
        {
            m_context.removeNativeControl();
        }

    }


    /**
     * The engine view is fetched on first use and then reused; it gets focus before being
     * attached.
     */
    private void displayCpikView()
    {
        if (m_cpikView == null )
        {
            m_cpikView = CopilotMgr.getView();
        }

        m_cpikView.requestFocus();
        switchView( m_cpikView );
    }

    /**
     * Swaps the single child of the root view on the UI thread. From another thread the caller
     * holds the runnable's monitor from before posting until wait releases it, so the UI thread
     * cannot notify before the caller is waiting. An interrupt ends the wait without confirming
     * that the switch happened.
     */
    private void switchView( final View newView )
    {
        Runnable viewSwitcher = new Runnable() {
            @Override
            public void run()
            {
                if (m_currentView != newView) {
                    m_rootView.removeView(m_currentView);
                    m_currentView = newView;
                    m_rootView.addView(m_currentView);
                    m_rootView.requestLayout();
                }

                // Inside the runnable, this is the runnable itself, the same object the caller
                // waits on.
                synchronized (this) {
                    this.notify();
                }
            }
        };

        synchronized (viewSwitcher) {
            // On the UI thread run the switch directly, otherwise post it and wait until it is done.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                viewSwitcher.run();
            } else {
                m_context.runOnUiThread(viewSwitcher);
                try {
                    viewSwitcher.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Ignored unless the state is DOWNLOADING or UPDATING. A successful update continues straight
     * to the request, while a successful first download restarts the engine after 5000 ms.
     * Failures report an update event or a download error and then show the failure dialog.
     */
    public void downloadComplete(boolean success)
    {
        if (m_state == STATE.DOWNLOADING || m_state == STATE.UPDATING)
        {
            if (success)
            {
                m_mapUpdateSettings.setupRetryOrUpdate(false);
                if (m_state == STATE.UPDATING) {
                    CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_COMPLETED);
                    doRequest();
                } else {
                    // Maps have been downloaded, wait 5 seconds then restart CPIK.
                    getTimer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            restartCPIK();
                        }
                    }, 5000);
                }
            }
            else {
                if (m_state == STATE.UPDATING) {
                    m_mapUpdateSettings.setupRetryOrUpdate(true);
                    CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_FAILED);
                } else {
                    CoPilot.sendErrorResult(CoPilot.ERROR_MAP_DOWNLOAD_FAILED, null);
                }
                showFailMessage();
            }
        }
    }

    /**
     * The percentage goes into the second, determinate bar and the spinning bar is hidden. Nothing
     * happens outside a download or update, or before the progress view has been inflated.
     */
    public void downloadProgress(final int percent)
    {
        if (m_state == STATE.DOWNLOADING || m_state == STATE.UPDATING)
        {
            m_context.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (m_progressView != null)
                    {
                        // Flip the progress bars
                        ProgressBar bar = (ProgressBar) m_progressView.findViewById(R.id.progressBar);
                        bar.setVisibility(View.INVISIBLE);

                        bar = (ProgressBar) m_progressView.findViewById(R.id.progressBar2);
                        if (null != bar)
                        {
                            bar.setVisibility(View.VISIBLE);
                            m_progressView.requestLayout();

                            // set progress
                            bar.setProgress(percent);
                        }
                    }
                }
            });
        }
    }

    public void licensingComplete()
    {
        CLogger.Log(500, MODULE, "CpikView::licensingComplete: m_state is: " + m_state.name());
        // Only a view still waiting on licensing continues, so a repeated or late call does
        // nothing.
        if (m_state == STATE.LICENSING)
        {
            doMapsOrRequest();
        }
    }

    public void onCpikShutdownComplete() {
        // A shutdown outside a restart is ignored; during one it starts the service again.
        if (m_state == STATE.RESTARTING)
        {
            CoPilot.startCPIKService(new JSONArray());
        }
    }

    /**
     * After a restart the state returns to READY, and 2000 ms later the update is reported
     * complete, the profile applied and the request run. In READY the view either waits for
     * licensing again or runs the request after 2000 ms, skipping the map checks. Any other state
     * ignores the call.
     */
    public void onCpikStartupComplete() {
        if (m_state == STATE.RESTARTING)
        {
            setState(STATE.READY);

            // Adding a semi-delay before we attempt to start the next CPIK operation
            // to ensure that we wait until the service is completely alive.
            getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    CoPilot.sendMapUpdateEvent(CoPilot.MAP_UPDATE_COMPLETED);
                    CoPilot.getInstance().applyRoutingProfile();
                    doRequest();
                }
            }, 2000);
        } else if (m_state == STATE.READY) {

            if (CoPilot.getInstance().requiresLicensing()) {
                setState(STATE.LICENSING);
            } else {
                getTimer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CoPilot.getInstance().applyRoutingProfile();
                        doRequest();
                    }
                }, 2000);
            }
        }
    }

    private void setState( STATE newState )
    {
        // Writes take m_stateLock, though several methods read m_state directly and rely on the
        // field being volatile.
        synchronized( m_stateLock )
        {
            m_state = newState;
        }
    }

    private STATE getState()
    {
        synchronized( m_stateLock )
        {
            return m_state;
        }
    }

    /**
     * The state selects the close confirmation text, the failure dialog text, and whether each
     * outside callback acts.
     */
    private enum STATE {
        READY,
        LICENSING,
        DOWNLOADING,
        UPDATING,
        NAVIGATING,
        OPTIMIZING,
        CALCADVANCEDETA,
        RESTARTING,
        GONE
    }

    /**
     * Synchronized on this so concurrent callers share one Timer; after cleanup nulls it, a later
     * call creates a fresh one.
     */
    private synchronized Timer getTimer()
    {
        if (m_timer == null)
        {
            m_timer = new Timer();
        }

        return m_timer;
    }

    @Override
    public void cancel() {
        // JavaScript is told the view closed before the base class tears the control down.
        CoPilot.sendToJavascript(CoPilot.EVENT_ITEM_CPIKVIEW, CoPilot.EVENT_TYPE_CPIKCLOSED, new JSONObject());
        super.cancel();
    }

    /**
     * Check the setting for the deferred mode. If the setting is not a boolean
     * or it does not exist then the value defaults to false.
     * @return the value of DEFER_PRODUCT_CONFIG.
     */
    private Boolean isStateDeferred() {
        // Used only as the last condition for deferring an update in handleMapUpdateResult.
        JSONArray cogFuncConfig = new JSONArray();
        cogFuncConfig.put("SYS");
        cogFuncConfig.put("DEFER_PRODUCT_CONFIG");
        try {
            Object isDeferredValue = CogAndroidHelper.runNativeFunc(
                    "CogParamValue", cogFuncConfig);
            if(isDeferredValue instanceof Boolean) {
                CLogger.Log(600, MODULE, "isStateDeferred: Deferred state is: " + isDeferredValue);
                return (Boolean) isDeferredValue;
            }
            else {
                CLogger.Log(500, MODULE, "isStateDeferred: Deferred state"
                +" was not boolean, ignoring.");
            }
        } catch (Exception e) {
                CLogger.Log(500, MODULE, "isStateDeferred: Exception"
                        +" thrown retrieving deferred state.");
                // A config setting not being present is not an error, do nothing.
        }
        return false;
    }

    /**
     * A failure of the native log call is only logged. The stored request is cleared only when it
     * is the one that finished, so a late completion cannot clear a newer request.
     */
    public synchronized void optimizationComplete(CpikOptimizationRequest requester){
        try {
            CogAndroidHelper.runNativeFunc("RollingOptLogs",
                    new JSONArray());
        } catch (Exception e) {
            CLogger.Log(100, MODULE, "CpikView - failed to deal with rolling optimization logs: "+ e.toString());
        }
        if( m_optimizationRequest == requester )
        {
            m_optimizationRequest = null;
        }
    }
}
