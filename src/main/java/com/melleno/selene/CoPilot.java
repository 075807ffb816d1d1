package com.melleno.selene;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.elrorio.copilot.CopilotService;
import com.elrorio.cpik.ConfigurationSetting;
import com.elrorio.cpik.CopilotException;
import com.elrorio.cpik.CopilotListener;
import com.elrorio.cpik.CopilotMgr;
import com.elrorio.cpik.DistanceUnit;
import com.elrorio.cpik.SpeedUnit;
import com.elrorio.cpik.WeightUnit;
import com.elrorio.cpik.guidance.Road;
import com.elrorio.cpik.licensing.LicenseListener;
import com.elrorio.cpik.licensing.LicenseMgr;
import com.elrorio.cpik.mapdata.MapDataListener;
import com.elrorio.cpik.mapdata.MapDataMgr;
import com.elrorio.cpik.mapdata.MapInfo;
import com.elrorio.cpik.route.RoadSpeedSet;
import com.elrorio.cpik.route.RouteEnums;
import com.elrorio.cpik.route.RouteMgr;
import com.elrorio.cpik.route.VehicleDimensions;
import com.elrorio.cpik.route.VehicleRoutingProfile;
import com.melleno.selene.controls.CpikView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoPilot
{
	/**
	 * A {@code CpikView} to handle CPIK methods / callbacks.
	 */
	private CpikView m_view = null;
	/**
	 * Passed to CpikView.init each time a new view is shown.
	 */
	private Boolean m_requiresRestart = false;
	private final Object m_requiresLicensingLock = new Object();
	/**
	 * Starts as true. It is cleared by clearRequiresLicensing and set again by setLicenseListener.
	 */
	private Boolean m_requiresLicensing = true;

    static int MODULE = 100039;  // Module number for debug logging

	/**
	 * Holds a reference to the global Selene android context.
	 */
    private DefaultActivity m_ctx;

	/**
	 * Store on Intent API call the preferred vehicle options before passing them
	 * onto CoPilot.
	 */
	private JSONObject m_vehicleProfile = null;

	/**
	 * Singleton instance.
	 */
	private static CoPilot s_inst = new CoPilot();

	private CoPilot()
	{
		// Nothing to do.
	}

	private CpikMapDataListener m_cpikMapDataListener;
	private LicenseListener m_LicenseListener;
	private Timer m_licensing_timer;
	private boolean m_cpikStarting = false;
	private CopilotService.CopilotBinder m_copilotBinder;
	
	/**
	 * Starts the CoPilot service.
	 *
	 * @return
	 * 			  "ok" if service already started or being started.
	 * 			  Fail will raise exception.
	 */
	private synchronized String startCoPilotService()
	{
		// A start already in progress returns at once. An active service that is still awaiting
		// licensing fires onLicensingReady again instead of binding a second time.
		if (cpikState() || m_cpikStarting)
		{
			// Already loaded or loading.

			if (m_cpikStarting)
			{
				return "ok";
			}

			if (m_requiresLicensing)
			{
				// Still awaiting licensing, so notify the listener again.
				m_LicenseListener.onLicensingReady();
				return "ok";
			}
		}

		m_ctx = (DefaultActivity) CogAndroidHelper.getCordovaInstance();

        CLogger.Log(500, MODULE, "CoPilot::startCoPilotService() - Starting CPIK service.");

		// Register for callbacks.
        if (m_LicenseListener != null) {
            try {
                LicenseListener.registerListener(m_LicenseListener);
                m_cpikMapDataListener = new CpikMapDataListener();
                MapDataListener.registerListener(m_cpikMapDataListener);
                CopilotListener.registerListener(new CpikStartupListener());
                CopilotListener.registerListener(new CpikShutdownListener());
            }
            catch (Exception e)
            {
                CLogger.Log(500, MODULE, "CoPilot::startCoPilotService() - failed to register listeners: " + e.getMessage());
                throw new Error("CoPilot::startCoPilotService() - failed to register listeners.", e);
            }
        }
        else
        {
			// setCpikLicense must have run first. Without a license listener, the view is closed
			// and an Error is thrown before anything is bound.
			closeCpikView();
            throw new Error("CoPilot::startCoPilotService() - license keys have not been set.");
        }

		// This flag is cleared by CpikStartupListener.onCPStartup, a failed bind or the startup
		// timeout, and it keeps repeated commands from binding again while startup runs.
		m_cpikStarting = true;

		// The timer is armed before binding, so a startup that never reaches onCPStartup is
		// reported as ERROR_STARTUP_TIMEOUT after 20 s.
		startTimeout();

		Intent intent = new Intent(m_ctx, CopilotService.class);
        if (m_ctx.bindService(intent, m_copilotServiceConnection, Context.BIND_AUTO_CREATE) == false)
        {
			// The timer is cancelled on bind failure so that no timeout error follows the Error
			// thrown below.
			cancelTimeout();
			m_cpikStarting = false;
            CLogger.Log(500, MODULE, "CoPilot::startCoPilotService() - failed to bind CPIK service");
            throw new Error("CoPilot::startCoPilotService() - failed to bind CPIK service.");
        }

        return "ok";
    }

	/**
	 * Stops the CoPilot service.
	 *
	 * @return
	 * 			"ok".
	 * 			Error will raise exception.
	 */
	private String stopCopilotService()
	{
        CLogger.Log(500, MODULE, "CoPilot::stopCopilotService() - Stopping CPIK service.");

		// The listener objects are unregistered, but m_LicenseListener is kept, so a later start
		// reuses the same keys.
		cancelTimeout();
		if (m_LicenseListener != null)
		{
			LicenseListener.unregisterListener(m_LicenseListener);
		}
		if (m_cpikMapDataListener != null)
		{
			MapDataListener.unregisterListener(m_cpikMapDataListener);
			m_cpikMapDataListener = null;
		}

		if (m_ctx != null)
		{
			// Unbinds before stopping, so that no binding keeps the service alive.
			m_ctx.unbindService(m_copilotServiceConnection);
			m_ctx.stopService(new Intent(m_ctx, CopilotService.class));
		}

		return "ok";
    }

	private Handler m_timeoutHandler;
	private Runnable m_timeoutRunnable;

	/**
	 * Any pending timeout is removed first, so only one startup timeout is ever live.
	 */
	private synchronized void startTimeout()
	{
		if (m_timeoutHandler != null && m_timeoutRunnable != null)
		{
			m_timeoutHandler.removeCallbacks(m_timeoutRunnable);
		}

		// A Handler created with no argument binds to the calling thread's Looper, so it is built
		// on the UI thread. The fields are only assigned when the UI thread runs this block.
		m_ctx.runOnUiThread(() -> {
			m_timeoutHandler = new Handler();
			m_timeoutRunnable =
					()->{
						CLogger.Log(500, MODULE, "CpiK Startup: Timeout Handler Timed Out");
						this.timeout();
					};
			m_timeoutHandler.postDelayed(m_timeoutRunnable, 20 * 1000);
		});
	}

	private synchronized void cancelTimeout()
	{
		if (m_timeoutHandler != null && m_timeoutRunnable != null)
		{
			m_timeoutHandler.removeCallbacks(m_timeoutRunnable);
			m_timeoutHandler = null;
			m_timeoutRunnable = null;
		}
	}

	/**
	 * Reports the startup timeout to the script side and then closes the view.
	 */
	private synchronized void timeout()
	{
		cancelTimeout();
		m_cpikStarting = false;
		sendErrorResult(ERROR_STARTUP_TIMEOUT,null);
		closeCpikView();
	}

	public void setUpCellularDataAllowanceDownloadMaps()
	{
		JSONArray funcArgs = new JSONArray();
		funcArgs.put("SYS");
		funcArgs.put("COPILOT_DOWNLOAD_MAPS_WITH_CELLULAR_DATA");
		try
		{
			Object param = CogAndroidHelper.runNativeFunc("CogParamValue", funcArgs);
			// The CPIK setting is changed only when the parameter is a Boolean. Any other value
			// leaves it as it was.
			if (param instanceof Boolean)
			{
				if (! (Boolean)param)
				{
					CopilotMgr.allowCellularDataForMapDownloads(false);
				}
				else
				{
					CopilotMgr.allowCellularDataForMapDownloads(true);
				}
			}
		}
		catch (CopilotException e)
		{
			CLogger.Log(100, MODULE, "CPIK - CoPilot::setUpCellularDataAllowanceDownloadMaps() - Failed to set allowCellularDataForMapDownloads :: " + e.getMessage());
		}
		catch(Exception e)
		{
			CLogger.Log(100, MODULE, "CPIK - CoPilot::setUpCellularDataAllowanceDownloadMaps() - Failed to call cogFunc :: " + e.getMessage());
		}
	}

    /**
     * @return True if active, based on Copilot API.
     */
    private Boolean cpikState(){return CopilotMgr.isActive();}

    /**
     * Clears all of the currently downloaded CPIK map data.
     */
    private void clearMaps()
    {
        // Deletes every installed region, one region at a time.
        List<MapInfo> maps = MapDataMgr.getInstalledMaps();
        for (MapInfo map : maps)
        {
            MapDataMgr.deleteMap(map.getRegion());
        }
    }

    private class CpikStartupListener extends CopilotListener
    {
		@Override
		public void onCPStartup()
		{
			CLogger.Log(500, MODULE, "CpikStartupListener::onCPStartup()");

			// Startup finished in time, so the timeout is stopped and the next start request may
			// bind again.
			cancelTimeout();
			m_cpikStarting = false;

            // Each start registers a fresh listener, so it unregisters itself to fire only once.
            CopilotListener.unregisterListener(this);

			try
			{
				// A GPS failure is only logged. Startup still completes and the view is told
				// below.
				CopilotMgr.enableGPS();
			}
			catch (CopilotException e)
			{
				CLogger.LogStackTrace(MODULE, "CopilotException occurred on CPIK service startup : ", e);
			}

            CLogger.Log(500, MODULE, "CPIK API ready.");

			setUpCellularDataAllowanceDownloadMaps();

			try
			{
				ConfigurationSetting.create("FlowTrafficEnabled", true);
			}
			catch (ConfigurationSetting.ConfigurationException e)
			{
				CLogger.Log(100, MODULE, "FAILED to enable traffic: " + e.getMessage());
			}

			// The view is told only after GPS, the cellular setting and traffic have been
			// configured.
			if (m_view != null)
			{
				m_view.onCpikStartupComplete();
			}
		}
	}

	private class CpikShutdownListener extends CopilotListener
	{
		@Override
		public void onCPShutdown()
		{
			CLogger.Log(500, MODULE, "CpikShutdownListener::onCPShutdown()");

			// As with the startup listener, it removes itself after one shutdown.
			CopilotListener.unregisterListener(this);
			if (m_view != null)
			{
				//Once shutdown has completed, close the view
				m_view.onCpikShutdownComplete();
			}
		}
	}

    /**
     * Expects [licenseKey, [registrationKeys...], [marketingKeys...]]. A missing or wrongly typed
     * element throws an Error and leaves the current license listener unchanged.
     */
    public static String setCpikLicense(JSONArray nc)
    {
		String licenseKey;
		List<String> registrationKeys = new ArrayList<String>();
		List<String> marketingKeys = new ArrayList<String>();
		try
		{
			licenseKey = nc.getString(0);
			JSONArray registrationKeyArray = nc.getJSONArray(1);
			for(int i = 0; i < registrationKeyArray.length(); i++)
			{
				registrationKeys.add(registrationKeyArray.getString(i));
			}
			JSONArray marketingKeyArray = nc.getJSONArray(2);
			for(int i = 0; i < marketingKeyArray.length(); i++)
			{
				marketingKeys.add(marketingKeyArray.getString(i));
			}
		}
		catch(JSONException e)
		{
			CLogger.Log(500, MODULE, "startCPIKService - failed to get parameters:" + e.toString());
			throw new Error("startCPIKService - failed to get parameters:");
		}
		getInstance().setLicenseListener(new CpikLicenseListener(licenseKey, registrationKeys, marketingKeys));
		return "ok";
	}

	/**
	 * Stores the vehicle profile passed as the first argument, to be
	 * applied later by applyRoutingProfile().
	 *
	 * @param args
	 * 	 @code0{Object} CPIK vehicle profile to use.
	 *
	 * @return
	 * 		True if the profile was stored, false if it could not be read.
	 */
	private static Boolean setRoutingProfile(JSONArray args)
	{
		try
		{
			// The profile is only stored here and is applied later by applyRoutingProfile. If the
			// first element is missing or is not an object, the earlier profile is kept.
			getInstance().storeVehicleProfile(args.getJSONObject(0));
			return true;
		}
		catch (JSONException jsonEx)
		{
			CLogger.Log(400, MODULE, "Couldn't find vehicle profile, no profile will be used.");
		}
		return false;
	}

	private void setLicenseListener(LicenseListener listener)
	{
		// Setting new keys re-arms licensing, so the new listener has to report success again
		// through clearRequiresLicensing.
		m_LicenseListener = listener;
		m_requiresLicensing = true;
	}

	/**
	 * Stores a new JSONOBject that controls vehicle options to be used in
	 * route calculations.
	 *
	 * @param arg JSONOBject with vehical param values. If null, no profile is applied.
	 */
	private void storeVehicleProfile(JSONObject arg)
	{
		m_vehicleProfile = arg;
	}

	public Boolean requiresLicensing()
	{
		synchronized (m_requiresLicensingLock)
		{
			return m_requiresLicensing;
		}
	}

	void clearRequiresLicensing()
	{
        CLogger.Log(500, MODULE, "CoPilot::clearRequiresLicensing()");
		// The view is notified under the same lock as the flag, so a concurrent
		// requiresLicensing() never sees the flag cleared before licensingComplete has been
		// called.
		synchronized (m_requiresLicensingLock)
		{
			m_requiresLicensing = false;

			if (m_view != null)
			{
				m_view.licensingComplete();
			}
		}
	}

	/**
	 * Replaces any earlier licensing timer. After 20 s, a CPIK that reports ready is given
	 * onLicensingReady by hand; otherwise ERROR_LICENSING_TIMEOUT is sent and the view is closed.
	 * This runs on the Timer thread, not the UI thread.
	 */
	public synchronized void startLicensingTimeout()
    {
		if (m_licensing_timer != null)
		{
			m_licensing_timer.cancel();
			m_licensing_timer = null;
		}

        m_licensing_timer = new Timer();
        m_licensing_timer.schedule(new TimerTask()
											{
												@Override
												public void run()
												{
													if (LicenseMgr.isLicensingReady() && m_LicenseListener != null)
													{
														CLogger.Log(500, MODULE, "CPIK Licensing : CPIK is ready for licensing, so manually call onLicensingReady");
														m_LicenseListener.onLicensingReady();
													}
													else
													{
														CLogger.Log(500, MODULE, "CPIK Licensing : CPIK is not ready for licensing, notify the workflow");
														sendErrorResult(ERROR_LICENSING_TIMEOUT,null);
														closeCpikView();
													}
												}
											},
			20 * 1000
		  );
    }
    public synchronized void cancelLicensingTimeout()
    {
		if (m_licensing_timer != null)
		{
			m_licensing_timer.cancel();
			m_licensing_timer = null;
		}
    }

	public void setRequiresRestart(Boolean requiresRestart)
	{
		m_requiresRestart = requiresRestart;
	}

	private ServiceConnection m_copilotServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder _binder)
		{
			CLogger.Log(500, MODULE, "CoPilot::onServiceConnected() - CPIK service started. " + className.toString());
			m_copilotBinder = (CopilotService.CopilotBinder) _binder;

			// From Android O on, a notification needs an existing channel. This channel's id must
			// match the one passed to the builder below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				NotificationManager notificationManager = (NotificationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

				String channelName = "CiQM CPIK";
				String channelId = channelName;

				int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
				NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

				notificationChannel.setDescription(channelName + " channel");
				notificationManager.createNotificationChannel(notificationChannel);
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(m_ctx, "CiQM CPIK");
			builder.setContentTitle("CiQM CPIK")
					.setSmallIcon(R.drawable.baricon);

			Intent notificationIntent = new Intent(m_ctx, DefaultActivity.class);

			PendingIntent pendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				pendingIntent =  PendingIntent.getActivity(m_ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else
			{
				pendingIntent =  PendingIntent.getActivity(m_ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			builder.setContentIntent(pendingIntent);

			// The service is promoted to the foreground using a notification that reopens
			// DefaultActivity when tapped.
			m_copilotBinder.startForeground(1, builder.build());
		}

		public void onServiceDisconnected(ComponentName className)
		{
			CLogger.Log(500, MODULE, "CoPilot::onServiceDisconnected() - CPIK service stopped.");
		}
	};

	private Boolean deferredUpdate()
	{
		Boolean result = true;
		CpikMapUpdateSettings settings = CpikMapUpdateSettings.getSettings();
		// If no deferred update is waiting, this returns true without starting the service or
		// showing the view.
		if( ! settings.getDeferredWaiting())
		{
			return result; // no map update waiting
		}
		startCoPilotService();

		JSONObject options = new JSONObject();
		try
		{
			options.put(CPIK_CMD_DEFERREDUPDATE,true);
		}
		catch (JSONException e) {}
		displayCpikView(options);
		return result;
	}
	private Boolean forceMapUpdate()
	{
		Boolean result = true;

		startCoPilotService();

		JSONObject options = new JSONObject();
		try
		{
			options.put(CPIK_CMD_FORCEMAPUPDATE,true);
		}
		catch (JSONException e) {}
		displayCpikView(options);
		return result;
	}

	private Boolean checkMapInstall() {
		Boolean result = true;

		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_CHECKMAPINSTALL, true);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

		return result;
	}

	private Boolean checkMapUpdate() {
		Boolean result = true;

		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_CHECKMAPUPDATE, true);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

		return result;
	}

	private Boolean deleteMap() {
		Boolean result = true;

		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_DELETEMAP, true);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

		return result;
	}

	/**
	 * Launch CoPilot screen.
	 *
	 * @return
	 * 			true
	 * 			fail will raise exception.
	 */
	private Boolean launch()
    {
		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_LAUNCH, true);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

        return true;
    }

	/**
	 * Navigate to a given point on the map.
	 *
	 * @param jsonInfo
	 * 			design.place{Object}: Destination
	 *
     * Place:
     * - name[String] = name of the place
	 * - place.lat{Float}: Latitude of place.
	 * - place.long{Float}: Longitude of place.
	 * 
	 * @return
	 * 			true
	 * 			Fail will raise exception.
	 */
	private Boolean navigate(JSONArray jsonInfo)
    {
		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_NAVIGATE, jsonInfo);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

        return true;
    }

	/**
	 * Optimize a route.
	 *
	 * @param jsonInfo
	 * 			startTime:{Date}
	 * 			startLoc{Place}
	 * 			destLoc{Place}
	 * 			stops{JSONArray of Places}
	 * 			calonly{Boolean} - Should just calculate, inform the host application, but not show
	 * 			timeout{Int} - How much time in total should be allowed for the optimization
	 *
	 * Place:
	 * - name[String] = name of the place
	 * - lat{Float}: Latitude of place.
	 * - long{Float}: Longitude of place.
	 *
	 * 
	 * @return
	 * 			true
	 * 			Fail will raise exception.
	 */
	private Boolean optimize(JSONArray jsonInfo)
	{
		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_OPTIMIZE, jsonInfo);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);

		return true;
    }

	/**
	 * Geocode an address to return a list of corresponding locations
	 *
	 * @param jsonInfo
	 * 			address: {type: String, required}
	 *
	 * @return
	 * 			true
	 * 			Fail will raise exception.
	 */
	private Boolean geocodeAddress(JSONArray jsonInfo)
	{
		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_GEOCODEADDRESS, jsonInfo);
		}
		catch (JSONException e)
		{
			CLogger.Log(100, MODULE, "geocodeAddress exception " + e.toString());
		}
		displayCpikView(options);

		return true;
	}

	/*
	* Get the active Vehicle Routing Profile from CPIK.
	* This uses the same mechanism as the other CPIK commands, launching the CPIK view
	* so the command is handled once CPIK has started.
	* */
	private Boolean getActiveVehicleRoutingProfile()
	{
		startCoPilotService();

		JSONObject options = new JSONObject();

		CLogger.Log(600, MODULE, "getActiveRoutingProfile called in CoPilot.java");

		try {
			options.put(CPIK_CMD_GETACTIVEPROFILE, true);
		}
		catch (JSONException e)
		{
			CLogger.Log(100, MODULE, "getActiveVehicleRoutingProfile exception " + e.toString());
		}
		displayCpikView(options);

		return true;
	}

	/**
	 * Apply stored vehicle profile settings.
	 * @returns TRUE if the profile is successfully applied or null profile.
	 */
	public Boolean applyRoutingProfile()
	{
		// With no stored profile, CPIK keeps whatever profile it already has, and this counts as
		// success.
		if (m_vehicleProfile == null)
		{
			return true;
		}

		// profileParam is set before each read so that the catch blocks can name the key that
		// failed.
		String profileParam = "Vehicle Profile"; // Used to report issues applying profile.
		try
		{
			RouteEnums.VehicleType type = RouteEnums.VehicleType.TRUCK_HEAVY_DUTY;
			profileParam = CPRP_ROUTING_PROFILE_NAME;

			// Always use the same profile name.
			VehicleRoutingProfile profile = VehicleRoutingProfile.createNewProfile(CPRP_ROUTING_PROFILE_NAME, type);

			profileParam = CPRP_TOLL_ROADS;
			// The stored integer is used directly as an enum ordinal. A negative or too-large
			// value lands in the ArrayIndexOutOfBoundsException handler.
			profile.setTollRoadUsage(RouteEnums.TollRoads.values()[m_vehicleProfile.optInt(CPRP_TOLL_ROADS, 0)]);

            profileParam = CPRP_INTERNATIONAL_BORDERS_OPEN;
            // A missing key defaults to 1, which means borders open. Only the exact value 1 counts
            // as true.
            profile.setInternationalBordersOpen(m_vehicleProfile.optInt(profileParam, 1) == 1);

            profileParam = CPRP_IS_53FT_TRAILER;
			// A missing key defaults to 1, which enables 53-foot routing.
			profile.set53FootRouting(m_vehicleProfile.optInt(profileParam, 1) == 1);

			profileParam = CPRP_LONDON_CONGESTION_ZONE;
            RouteEnums.RestrictedZonePreference congestionPref = RouteEnums.RestrictedZonePreference.values()[m_vehicleProfile.optInt(profileParam, 0)];
            profile.setLondonCongestionZoneRoutingPreference(congestionPref);

            profileParam = CPRP_LOW_EMISSIONS_ZONE;
            RouteEnums.RestrictedZonePreference lowEmissPref = RouteEnums.RestrictedZonePreference.values()[m_vehicleProfile.optInt(profileParam, 0)];
            profile.setLondonLowEmissionZoneRoutingPreference(lowEmissPref);

			profileParam = CPRP_HAZMAT_TYPE;
			// The stored hazmat value is offset by one, so a stored 0 selects values()[1]. If the
			// stored value plus one falls outside the enum, the ArrayIndexOutOfBoundsException
			// handler below reports it.
			RouteEnums.HazmatType hazmatType = RouteEnums.HazmatType.values()[m_vehicleProfile.optInt(profileParam, 0) + 1];
			profile.setHazmatType(hazmatType);

			VehicleDimensions dims = profile.getVehicleDimensions();

			profileParam = CPRP_LENGTH_RESTRICT;
			// The stored value is divided by 10 using integer division before being read as
			// inches. For example, 1375 becomes 137 inches and the remainder is lost. This key,
			// and the width and height keys, are mandatory: getInt throws if one is missing and
			// the profile is not applied.
			dims.setLength(DistanceUnit.fromInches(m_vehicleProfile.getInt(profileParam) / 10));
			profileParam = CPRP_WIDTH_RESTRICT;
			dims.setWidth(DistanceUnit.fromInches(m_vehicleProfile.getInt(profileParam) / 10));
			profileParam = CPRP_HEIGHT_RESTRICT;
			dims.setHeight(DistanceUnit.fromInches(m_vehicleProfile.getInt(profileParam) / 10));
			profileParam = CPRP_WEIGHT_RESTRICT;
			// The stored value is multiplied by 10 before being read as pounds. For example, 4400
			// becomes 44000 pounds. Both weight keys are mandatory.
			dims.setTotalWeight(WeightUnit.fromPounds(m_vehicleProfile.getInt(profileParam) * 10));
			profileParam = CPRP_WEIGHT_PER_AXLE_RESTRICT;
			dims.setWeightPerAxle(WeightUnit.fromPounds(m_vehicleProfile.getInt(profileParam) * 10));

			profile.setVehicleDimensions(dims);

			// Set any user defined speeds as applicable.
			profileParam = CPRP_MOTORWAY_SPEEDLIMIT;
			// These are speeds in mph. Missing keys fall back to 70, 60, 50, 30 and 30. Each value
			// is applied to both the rural and urban areas of its road class.
			SpeedUnit MotorWaySpeedLimit = SpeedUnit.fromMPH(m_vehicleProfile.optInt(profileParam, 70));
			profileParam = CPRP_DUAL_CARRIAGE_SPEEDLIMIT;
			SpeedUnit dualSpeedLimit = SpeedUnit.fromMPH(m_vehicleProfile.optInt(profileParam, 60));
			profileParam = CPRP_PRIMARY_HIGHWAY_SPEEDLIMIT;
			SpeedUnit primaryHighwayLimit = SpeedUnit.fromMPH(m_vehicleProfile.optInt(profileParam, 50));
			profileParam = CPRP_SECONDARY_ROADS_SPEEDLIMIT;
			SpeedUnit secondaryRoadSpeedLimit = SpeedUnit.fromMPH(m_vehicleProfile.optInt(profileParam, 30));
			profileParam = CPRP_LOCAL_ROADS_SPEEDLIMIT;
			SpeedUnit localRoadLimit = SpeedUnit.fromMPH(m_vehicleProfile.optInt(profileParam, 30));

			RoadSpeedSet roads = new RoadSpeedSet();
			roads.setVehicleType(RouteEnums.VehicleType.TRUCK);
			roads.setJurisdiction(null);
			roads.setSpeed(Road.RoadClass.INTERSTATE, Road.RoadArea.RURAL, MotorWaySpeedLimit);
			roads.setSpeed(Road.RoadClass.INTERSTATE, Road.RoadArea.URBAN, MotorWaySpeedLimit);
			roads.setSpeed(Road.RoadClass.DIVIDED_HIGHWAY, Road.RoadArea.RURAL, dualSpeedLimit);
			roads.setSpeed(Road.RoadClass.DIVIDED_HIGHWAY, Road.RoadArea.URBAN, dualSpeedLimit);
			roads.setSpeed(Road.RoadClass.PRIMARY, Road.RoadArea.RURAL, primaryHighwayLimit);
			roads.setSpeed(Road.RoadClass.PRIMARY, Road.RoadArea.URBAN, primaryHighwayLimit);
			roads.setSpeed(Road.RoadClass.SECONDARY, Road.RoadArea.RURAL, secondaryRoadSpeedLimit);
			roads.setSpeed(Road.RoadClass.SECONDARY, Road.RoadArea.URBAN, secondaryRoadSpeedLimit);
			roads.setSpeed(Road.RoadClass.LOCAL, Road.RoadArea.RURAL, localRoadLimit);
			roads.setSpeed(Road.RoadClass.LOCAL, Road.RoadArea.URBAN, localRoadLimit);

			// The profile must be accepted before it is made active. If it is rejected, neither
			// the active profile nor the road speeds built above are changed.
			RouteEnums.RoutingProfileAdditionResult result = RouteMgr.addVehicleRoutingProfile(profile, true);
			if (result != RouteEnums.RoutingProfileAdditionResult.SUCCESS)
			{
				CLogger.Log(100, MODULE, "CPIK rejected new routing profile, profile will not be applied. (" + result + ")");
				return false;
			}

			RouteMgr.setActiveVehicleRoutingProfile(profile);
			RouteMgr.setUserRoadSpeeds(roads);
		}
		catch (CopilotException copilotEx)
		{
			CLogger.Log(100, MODULE, "CoPilot Exception while setting vehicle profile: " + copilotEx.getMessage());
			return false;
		}
		catch (JSONException jsonEx)
		{
			CLogger.Log(100, MODULE, "Vehicle Profile value not set, wrong type or just bad: \"" + profileParam + "\".  Profile has not been applied.");
			return false;
		}
		catch (ArrayIndexOutOfBoundsException oobEx)
		{
			CLogger.Log(100, MODULE, "Vehicle Profile value invalid: \"" + profileParam + "\".  Profile has not been applied.");
			return false;
		}
		return true;
	}

	/**
	 * Generate an ETA based on the provided parameters, plus live traffic.
	 *
	 * If the advanced ETA feature is not activated, an error result is sent instead.
	 *
	 * @param args The parameters and stops
     *
	 * @return Always true.
	 */
	private Boolean calcAdvancedEta(final JSONArray args)
	{
		Boolean result = true;

		// When the feature is not activated, the caller still gets true, and the outcome arrives
		// as ERROR_NO_ADVANCED_ETA_LICENCE on the script side.
		if (!checkFeatureEnabled(FEATURE_ADVANCED_ETA, "CoPilot::calcAdvancedEta"))
		{
			// Error response will inform about insufficient license.
			sendErrorResult(ERROR_NO_ADVANCED_ETA_LICENCE,null);
			return result;
		}

		startCoPilotService();

		JSONObject options = new JSONObject();
		try {
			options.put(CPIK_CMD_ADVANCEDETA, args);
		}
		catch (JSONException e)
		{
			// Nothing to do
		}
		displayCpikView(options);
		return result;
	}

	/**
	 * This is a bit mask tested against COPILOT_FEATURES_ACTIVATED. For example, 0x0500 & 0x0400
	 * is non-zero, so the feature is enabled; 0x0100 & 0x0400 is zero, so it is disabled.
	 */
	private final static int FEATURE_ADVANCED_ETA = 0x0000400;

	/**
	 * Check if we have activated a specific feature.
	 *
	 * @param Feature Feature bit in main cognito object
	 * @param caller Caller for logging purposed
	 * @return True if enabled, false if not.
	 */
	private Boolean checkFeatureEnabled(final Integer Feature, final String caller)
	{
		JSONArray funcArgs = new JSONArray();
		funcArgs.put("SYS");
		funcArgs.put("COPILOT_FEATURES_ACTIVATED");
		try
		{
			Object param = CogAndroidHelper.runNativeFunc("CogParamValue", funcArgs);
			// A value that is not an Integer, or a failed native call, counts as enabled. Only a
			// present Integer with the bit clear disables the feature.
			if (param instanceof Integer)
			{
				Integer paramValue = (Integer) param;
				if ((Feature & paramValue) == 0)
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			CLogger.Log(300, MODULE, caller + ": exception " + e.toString());
		}
		return true;
	}

	/**
	 * Displays the CpikView and if successful sends a JSON Event to javascript.
	 * @param aConfig A JSON object describing the data that CPIK is to work with.
	 * @return True if the view has been called successfully, false otherwise.
	 */
    private Boolean displayCpikView(final JSONObject aConfig)
    {
		// If a view is already shown, the new options are not delivered and true is still
		// returned.
		if (m_view != null)
		{
			CLogger.Log(300, MODULE, "There is already a CpikView, displayCpikView will just return true");
			return true;
		}

		Boolean outcome = m_ctx.instantiateNativeControl(CpikView.class, aConfig, CogAndroidHelper.generateUUID());
		if (outcome)
		{
			// m_view is read again because it is set only through setCpikView. init runs only if
			// that has happened by this point.
			if (m_view != null)
			{
				m_view.init(m_requiresRestart);
			}
		}

		if (outcome)
		{
			sendToJavascript(EVENT_ITEM_CPIKVIEW, EVENT_TYPE_CPIKDISPLAYED, new JSONObject());
		}
		return outcome;
    }

	public synchronized void setCpikView(final CpikView aView)
	{
		m_view = aView;

		//Ensure that the screen will be on or off when we transition into or out of a navigation
		m_ctx.runOnUiThread(() -> {
			if (aView != null) {
				m_ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else
			{
				m_ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	public synchronized CpikView getCpikView() { return m_view; }

	void closeCpikView()
	{
		// Remove the native control if a view is present.
		synchronized (this)
		{
			if (m_view != null)
			{
				m_ctx.removeNativeControl();
				m_view = null;
			}
		}

		// The closed event is sent even when no view was present, and it is sent outside the lock.
		sendToJavascript(EVENT_ITEM_CPIKVIEW, EVENT_TYPE_CPIKCLOSED, new JSONObject());
	}

	public static CoPilot getInstance()
	{
		return s_inst;
	}

	// Endpoints to pass straight on to CoPilot instance.
	public static String startCPIKService(JSONArray nc) { return getInstance().startCoPilotService(); }
	public static String stopCPIKService(JSONArray nc) { return getInstance().stopCopilotService(); }
	public static Boolean getCPIKState(JSONArray nc) { return getInstance().cpikState(); }
	public static Boolean cpikForceMapUpdate(JSONArray nc) { return getInstance().forceMapUpdate(); }
	public static Boolean cpikDeferredUpdate(JSONArray nc) { return getInstance().deferredUpdate(); }
	public static Boolean cpikCheckMapInstall(JSONArray nc) { return getInstance().checkMapInstall(); }
	public static Boolean cpikCheckMapUpdate(JSONArray nc) { return getInstance().checkMapUpdate(); }
	public static Boolean cpikDeleteMap(JSONArray nc) { return getInstance().deleteMap(); }
	public static Boolean cpikLaunch(JSONArray nc) { return getInstance().launch(); }
	public static Boolean cpikNavigate(JSONArray jsonInfo) { return getInstance().navigate(jsonInfo); }
	public static Boolean cpikOptimize(JSONArray jsonInfo) { return getInstance().optimize(jsonInfo); }
	public static Boolean cpikGeocodeAddress(JSONArray jsonInfo) { return getInstance().geocodeAddress(jsonInfo); }
	public static Boolean cpikClearMaps(JSONArray nc) {getInstance().clearMaps(); return true;}
	public static Boolean cpikSetRoutingProfile(JSONArray jsonInfo) { return getInstance().setRoutingProfile(jsonInfo); }
	public static Boolean cpikGetActiveRoutingProfile(JSONArray nc) { return getInstance().getActiveVehicleRoutingProfile(); }
	public static Boolean cpikAdvancedEtaCalc(final JSONArray nc) { return getInstance().calcAdvancedEta(nc); }

	/*
	 * Error definitions
	 */
	static public Integer ERROR_CODE_NOTSUPPORTED = -1;
	static public Integer ERROR_ROUTE_OPT_CODE_TIMEOUT = -2;
	static public Integer ERROR_ROUTE_OPT_CODE_INVALID_DATA = -4;
	static public Integer ERROR_ROUTE_OPT_CODE_MAXSTOPS = -5;
	static public Integer ERROR_ROUTE_OPT_CODE_MAXBREAKS = -6;
	static public Integer ERROR_ROUTE_OPT_CODE_EXCEEDS24HRS = -7;
	static public Integer ERROR_ROUTE_OPT_CODE_BUSY = -8;
	static public Integer ERROR_GENERIC_ERROR = -9;
	static public Integer ERROR_MAP_DOWNLOAD_FAILED = -10;
	static public Integer ERROR_ROUTE_EXCEPTION = -11;
	static public Integer ERROR_PROBABLE_EULA_NOT_ACCEPTED = -12;
	static public Integer ERROR_NO_CURRENT_POSITION_INFO = -13;
	static public Integer ERROR_NO_ADVANCED_ETA_LICENCE = -14;
	static public Integer ERROR_STARTUP_TIMEOUT = -15;
	static public Integer ERROR_LICENSING_TIMEOUT = -16;

	/*
	 * Cpik Map Data Updater Event Codes
	 * */

	static public Integer MAP_UPDATE_STARTED = 0;
	static public Integer MAP_UPDATE_COMPLETED = 1;
	static public Integer MAP_UPDATE_CANCELED = -1;
	static public Integer MAP_UPDATE_FAILED = -2;

	// General Cpik Error Codes, not error codes from Cpik, just using a space
	// for non-specific errors.
	static public Integer CPIK_GEOCODE_ERROR = 1;

	/*
	 ******************************* INPUT Constants ******************************
	 */

	/**
	 * Command constants passed to the CpikView.
	 */
	///////////////////////////////////////////////////////////////////////
	static public String CPIK_CMD_DEFERREDUPDATE = "deferredUpdate";
	static public String CPIK_CMD_FORCEMAPUPDATE = "forceMapUpdate";
	static public String CPIK_CMD_CHECKMAPUPDATE = "checkMapUpdate";
	static public String CPIK_CMD_CHECKMAPINSTALL = "checkMapInstall";
	static public String CPIK_CMD_DELETEMAP = "deleteMap";
	static public String CPIK_CMD_LAUNCH = "launch";
	static public String CPIK_CMD_NAVIGATE = "navigate";
	static public String CPIK_CMD_OPTIMIZE = "optimize";
	static public String CPIK_CMD_GEOCODEADDRESS = "geocodeAddress";
	static public String CPIK_CMD_ADVANCEDETA = "advancedEta";
	static public String CPIK_CMD_GETACTIVEPROFILE = "activeProfile";

	/////////////////////////////////////////////////////////////////////


	/**
	 * Place parameter constants
	 */
	//////////////////////////////////////////////////////////////////

	// Place - String constants

	/** Location ID */
	static public String NAV_CONFIG_ID = "id";

	/** Destination name*/
	static public String NAV_CONFIG_NAME = "name";

	/** Destination Num (if known) */
	static public String NAV_CONFIG_HOUSENUM = "housenum";

	/** Street Address*/
	static public String NAV_CONFIG_STREET = "address";

	/** Street City */
	static public String NAV_CONFIG_CITY = "city";

	/** Destination Postal / Zip Code (if known) */
	static public String NAV_CONFIG_POSTCODE = "postcode";

	/** Destination Country */
	static public String NAV_CONFIG_COUNTRY = "country";



	// Place - Number Values

	/** Destination Latitude*/
	static public String NAV_CONFIG_LAT = "lat";

	/** Destination Longitude */
	static public String NAV_CONFIG_LONG = "long";


	// Place - Boolean / JSONArray / Enum (for addressResult values) - only relevant for optimization

	/*** Routing profile parameters**/
	static public String NAV_CONFIG_PROFILE = "profile";
	static public String NAV_CONFIG_STARTTIMECONSTRAINT = "starttimeconstraint";
	static public String NAV_CONFIG_ENDTIMECONSTRAINT = "endtimeconstraint";
	static public String NAV_CONFIG_WAITTIME = "waittime";
	static public String NAV_CONFIG_ISBREAK = "isbreak";


	/**
	 * Optimize request parameter constants
	 */
	//////////////////////////////////////////////////////////////////

	// Optimize - Configuration
	/** Journey start time */
	static public String OPT_CONFIG_START_TIME = "starttime";

	/** Journey Start Latitude */
	static public String OPT_CONFIG_START_LAT = "startlat";

	/** Journey Start Longitude */
	static public String OPT_CONFIG_START_LONG = "startlong";

	/** Journey End Latitude */
	static public String OPT_CONFIG_END_LAT = "endlat";

	/** Journey End Longitude */
	static public String OPT_CONFIG_END_LONG = "endlong";

	/** Stops that are to be included in the optimization request */
	static public String OPT_CONFIG_STOPS = "stops";

	/** Length of time to work on calculating route */
	static public String OPT_CONFIG_TIMEOUT = "timeout";

	/** Calculate only flag */
	static public String OPT_CONFIG_CALCONLY = "calconly";

	// Optimize Result Parameters
	/** General ETA in the result */
	static public String OPT_RESULT_ETA = "result_eta";

	/** General ETA in the result as String */
	static public String OPT_RESULT_ETA_STRING = "result_eta_string";

	/** ETA hours in the result */
	static public String OPT_RESULT_ETA_HOURS = "result_eta_hours";

	/** ETA minutes in the result */
	static public String OPT_RESULT_ETA_MINS = "result_eta_mins";

	/** Distance in the result */
	static public String OPT_RESULT_DISTANCE = "result_distance";

	/** Stop sequence number in the result */
	static public String OPT_RESULT_STOP_SEQNO = "result_seqno";

	/** Stop details in the result */
	static public String OPT_RESULT_STOP_DETAILS = "result_details";

	/** Per-stop errors in the result */
	static public String OPT_RESULT_STOP_ERRORS = "stop_errors";


	/**
	 * Event Errors
	 */
	///////////////////////////////////////////////////////////////////////
	/**
	 * The result to be transmitted when an error occurs
	 */
	static public String RESULT_ERROR = "result_error";

	/**
	 * The string the error occurred with
	 */
	static public String RESULT_ERROR_CAUSE = "result_error_cause";

	/**
	 * GENERAL cpik error
	 */
	static public String GENERAL_ERROR = "general_error";

	/**
	 * Place error
	 */
	static public String PLACE_ERROR = "place_error";

	/**
	 * Address error
	 */
	static public String ADDRESS_ERRROR = "address_error";
	/////////////////////////////////////////////////////////////////////


	/**
	 * Event Callback Constants that refer to Events / Navigation
	 */

	///////////////////////////////////////////////////////////////////////

	/** When Copilot calls back, this is event name */
	static public String NAV_EVENT_NAME = "NAVIGATION";

	/** Route update event */
	static public String NAV_EVENT_ROUTEUPDATE = "nav_route_update";

	/** Cpik Navigation Progress update*/
	static public String NAV_EVENT_PROGRESS = "nav_progress";

	/** Geocode result event */
	static public String NAV_EVENT_GEOCODERESULT = "nav_geocode_result";

	/**
	 * Map update event.
	 */
	static public String NAV_EVENT_MAPUPDATE = "nav_map_update";

	/**
	 * Address result event.
	 */
	static public String NAV_EVENT_ADDRESSRESULT = "nav_address_result";

	/**
	 * Updates on the current eta, used to print out the updated ETA
	 */
	static public String NAV_ETA = "ETA";

	/**
	 * Send ETA event.
	 */
	static public String NAV_EVENT_SEND_ETA = "send_ETA";

	/** Cpik Active Profile updates */
	static public String NAV_EVENT_ACTIVEPROFILERESULT = "nav_active_profile_result";

	static public String EVENT_ITEMNAME = "itemName";
	static public String EVENT_TYPE = "eventType";
	static public String EVENT_PARAMETER = "parameter";
	static public String EVENT_ITEM_CPIKVIEW = "cpik_view";
	static public String EVENT_TYPE_CPIKDISPLAYED = "displayed";
	static public String EVENT_TYPE_CPIKCLOSED = "closed";

	/** Parameter tagging */

	/** CPIK Mapdata - event code parameter */
	static public String EVENT_CODE = "CODE";

	/** CPIK Mapdata - An update is available (boolean) */
	static public String EVENT_UPDATE = "UPDATE";

	/** CPIK Mapdata - Did a deletion work ? (boolean) */
	static public String EVENT_DELETE = "DELETE";

	/** CPIK Mapdata - Did an install work ? (boolean) */
	static public String EVENT_INSTALL = "INSTALL";

	// Cpik Routing Profile constants (unique to Selene)
	static public String CPRP_BREAK_FREQUENCY = "BREAK_FREQUENCY";
	static public String CPRP_BREAK_PERIOD = "BREAK_PERIOD";
	static public String CPRP_ROUTING = "ROUTING";

	static public String CPRP_INTERNATIONAL_BORDERS_OPEN = "INTERNATIONAL_BORDERS_OPEN";
	static public String CPRP_TOLL_ROADS = "TOLL_ROADS";

	static public String CPRP_OVERRIDE_TRUCK_RESTRICTIONS = "OVERRIDE_TRUCK_RESTRICTIONS";
	static public String CPRP_USE_NATIONAL_NETWORK = "USE_NATIONAL_NETWORK";
	static public String CPRP_IS_53FT_TRAILER = "IS_53FT_TRAILER";
	static public String CPRP_HAZMAT_RESTRICTION = "HAZMAT_RESTRICTION";
	static public String CPRP_HAZMAT_TYPE = "HAZMAT_TYPE";

	static public String CPRP_AVOID_MOTORWAY = "AVOID_MOTORWAY";
	static public String CPRP_MOTORWAY_SPEEDLIMIT = "MOTORWAY_SPEEDLIMIT";

	static public String CPRP_AVOID_DUAL_CARRIAGE ="AVOID_DUAL_CARRIAGE";
	static public String CPRP_DUAL_CARRIAGE_SPEEDLIMIT = "DUAL_CARRIAGE_SPEEDLIMIT";

	static public String CPRP_AVOID_PRIMARY_HIGHWAY = "AVOID_PRIMARY_HIGHWAY";
	static public String CPRP_PRIMARY_HIGHWAY_SPEEDLIMIT = "PRIMARY_HIGHWAY_SPEEDLIMIT";

	static public String CPRP_AVOID_SECONDARY_ROADS = "AVOID_SECONDARY_ROADS";
	static public String CPRP_SECONDARY_ROADS_SPEEDLIMIT = "SECONDARY_ROADS_SPEEDLIMIT";

	static public String CPRP_AVOID_LOCAL_ROADS = "AVOID_LOCAL_ROADS";
	static public String CPRP_LOCAL_ROADS_SPEEDLIMIT = "LOCAL_ROADS_SPEEDLIMIT";

	static public String CPRP_LENGTH_RESTRICT = "LENGTH_RESTRICT";
	static public String CPRP_WIDTH_RESTRICT = "WIDTH_RESTRICT";
	static public String CPRP_HEIGHT_RESTRICT = "HEIGHT_RESTRICT";
	static public String CPRP_WEIGHT_RESTRICT = "WEIGHT_RESTRICT";
	static public String CPRP_WEIGHT_PER_AXLE_RESTRICT = "WEIGHT_PER_AXLE_RESTRICT";

	/* London restricted zones. */
	static public String CPRP_LONDON_CONGESTION_ZONE = "LONDON_CONGESTION_ZONE";
	static public String CPRP_LOW_EMISSIONS_ZONE = "LOW_EMISSIONS_ZONE";

	static public String CPRP_STATE_NATIONAL_NETWORK = "STATE_NATIONAL_NETWORK";
	static public String CPRP_VEHICLE_TYPE = "VEHICLE_TYPE";

	static public String CPRP_ULTRA_LOW_EMMISIONS_ZONE = "ULTRA_LOW_EMMISIONS_ZONE";
	static public String CPRP_EU_TUNNEL_CODE = "EU_TUNNEL_CODE";

	// Others
	static public String CPRP_PROPANE_RESTRICTED = "PROPANE_RESTRICTED";
	static public String CPRP_ELEVATION_DISCOURAGED_ABOVE = "ELEVATION_DISCOURAGED_ABOVE";
	static public String CPRP_GOVERNOR_SPEED_LIMIT = "GOVENOR_SPEED_LIMIT";
	static public String CPRP_DISCOURAGED_FERRIES = "DISCOURAGED_FERRIES";

	static public String CPRP_ROUTING_PROFILE_NAME = "Cognito CPIK Profile";

	public static short jsonItemToCpikTimeOffset(final JSONObject aArr, final String aField, final boolean aMandatory)
	{
		short offset = 0;
		try
		{
			// An Integer field is taken as minutes as it stands. Both branches narrow to short, so
			// values above 32767 wrap.
			if (aArr.get(aField) instanceof Integer)
			{
				offset = (short)aArr.getInt(aField);
			}
			else
			{
				// The string gets a "+0000" zone so it parses as UTC, which makes getTime() the
				// milliseconds since midnight. For example, "08:30:00.000" gives 30,600,000 ms,
				// which is 510 minutes. Seconds and milliseconds are dropped.
				String timeStr = aArr.getString(aField) + "+0000";
				SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSSZ");
				Date d = f.parse(timeStr);
				long milliseconds = d.getTime();
				int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(milliseconds);
				offset = (short)minutes;
			}
		}
		catch (JSONException | ParseException e)
		{
			// A failed parse gives -1 only for a mandatory field. An optional field that is
			// missing or invalid gives 0.
			if (aMandatory)
			{
					CLogger.Log(500, MODULE, "parseOptimizationRequest: manditory value \"" + aField + "\" is missing or invalid");
					offset = -1;
			}
		}
		return offset;
	}

	public static void sendMapUpdateEvent(final Integer aCode)
	{
		try
		{
			JSONObject details = new JSONObject();
			details.put(EVENT_CODE, aCode);
			sendToJavascript(NAV_EVENT_NAME, NAV_EVENT_MAPUPDATE, details);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void sendCheckMapInstallResult(final boolean aMapInstall)
	{
		try
		{
			JSONObject details = new JSONObject();
			details.put(EVENT_INSTALL, aMapInstall);
			sendToJavascript(NAV_EVENT_NAME, NAV_EVENT_ROUTEUPDATE, details);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void sendCheckMapUpdateResult(MapInfo aMapDisplayInfo)
	{
		try
		{
			JSONObject details = new JSONObject();
			// A null MapInfo means no update is available.
			if (aMapDisplayInfo != null)
			{
				details.put(EVENT_UPDATE, true);
			}
			else
			{
				details.put(EVENT_UPDATE, false);
			}
			sendToJavascript(NAV_EVENT_NAME, NAV_EVENT_MAPUPDATE, details);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void sendDeleteMapResult(final boolean aMapDeleted)
	{
		try
		{
			JSONObject details = new JSONObject();
			details.put(EVENT_DELETE, aMapDeleted);
			sendToJavascript(NAV_EVENT_NAME, NAV_EVENT_ROUTEUPDATE, details);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void sendErrorResult(final Integer aErrorCode, final String aDetails)
	{
		sendErrorResult(NAV_EVENT_NAME, aErrorCode, aDetails);
	}

	public static void sendErrorResult(final String aEventName, final Integer aErrorCode, final String aDetails)
	{
		try
		{
			JSONObject details = new JSONObject();
			details.put(RESULT_ERROR, aErrorCode);
			// The cause is added only when it is non-empty. Every error goes out with the
			// route-update event type.
			if (aDetails != null && aDetails.length() > 0)
			{
				details.put(RESULT_ERROR_CAUSE, aDetails);
			}
			sendToJavascript(aEventName, NAV_EVENT_ROUTEUPDATE, details);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public static void sendToJavascript( final String aItemName, final String aEventName, final JSONObject aParam)
	{
		try
		{
			JSONObject event = new JSONObject();
			event.put(EVENT_ITEMNAME, aItemName);
			event.put(EVENT_TYPE, aEventName);
			event.put(EVENT_PARAMETER, aParam);

			// The event object, shaped as {itemName, eventType, parameter}, is embedded as a
			// literal in the evaluated script.
			CogAndroidHelper.performEval("cog.core.callCallback ( \"cog.events.fireEventWithObject\", " + event.toString() + ");");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
