/*
 * Connects a JavaScript workflow host to a telematics SDK. Static entry points take JSONArray
 * parameters and forward them to a lazily created singleton, which enrols a user through an HTTP
 * upload, activates the device with a time-budgeted backoff retry, and then starts trip detection.
 * Outcomes go back to the JavaScript side as events, while signing and enrolment responses arrive
 * later through telematicsOnJwtSigned and telematicsOnEnrolled, which the uploads name as their
 * callbacks. Configuration, identity, the STATE flag, retry counters and timers are mostly guarded
 * by m_generalSyncLock. The intended order is enrol, wait for the enrol event, then enable;
 * disable deactivates the device and clears the stored config.
 */
package com.melleno.selene.telematics;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.DelegatingWorkerFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.ExponentialBackoff;
import com.norsatia.android.log.DsLogManager;
import com.norsatia.android.trips.DsTripManager;
import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.Factory;
import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.common.InitializeKt;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.ResultCallback;
import com.melriro.mobile.android.common.TokenSigner;
import com.melriro.mobile.android.portal.device.Device;
import com.melriro.mobile.android.portal.device.DeviceService;
import com.melriro.mobile.android.tripdetection.Feature;
import com.melriro.mobile.android.tripdetection.SamplingRate;
import com.melriro.mobile.android.tripdetection.TelemetryEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveSync {
	/**
	 * Tracks enable progress: NO before enabling, after a failure or after disable; INITIALIZING
	 * from initializeDriveSync until activation succeeds or fails; YES once trip detection is
	 * enabled. startTrip and stopTrip act only in YES.
	 */
	private enum STATE {
		NO,
		INITIALIZING,
		YES
	}

	/**
	 * parseConfig only yields a Config with all four fields non-empty, but getStoredIdentity
	 * builds one holding only signingEndpoint, so isFullyValid fails on that one and enable
	 * refuses to run until enrol supplies a full config.
	 */
	private class Config {
		public String apiKey = null;
		public String enrolmentId = null;
		public String signingEndpoint = null;
		public String enrolmentEndpoint = null;

		public Boolean isFullyValid() {
			return (
				apiKey != null && ! apiKey.isEmpty() &&
				enrolmentId != null && ! enrolmentId.isEmpty() &&
				signingEndpoint != null && ! signingEndpoint.isEmpty() &&
				enrolmentEndpoint != null && ! enrolmentEndpoint.isEmpty()
			);
		}
	}

	/**
	 * Continuation passed through the asynchronous deactivation: result is the success flag and
	 * that is the object the chain carries on with, a DeviceService or the singleton.
	 */
	private interface NextStep<T> {
		abstract void step(Boolean result, T that);
	}

	/**
	 * Event names and JSON keys shared with the JavaScript side; the CONFIG_ keys are used both
	 * for the incoming enrol config and for the persisted TELEMATICS_CONFIG object.
	 */
	private static String CALLBACK_EVENTS = "TELEMATICS_EVENTS";
	private static String CALLBACK_EVENT_DISABLE = "TELEMATICS_EVENT_DISABLE";
	private static String CALLBACK_EVENT_ENABLE = "TELEMATICS_EVENT_ENABLE";
	private static String CALLBACK_EVENT_ENROL = "TELEMATICS_EVENT_ENROL";
	private static String CALLBACK_RESULT = "result";
	private static String CALLBACK_REASON = "reason";
	private static String CONFIG_API_KEY = "HOST-APP-API-KEY";
	private static String CONFIG_ENROLMENT_ID = "HOST-APP-USER-IDENTIFIER";
	private static String CONFIG_SIGNING_ENDPOINT = "SIGNING-ENDPOINT";
	private static String CONFIG_ENROL_ENDPOINT = "ENROL-ENDPOINT";
	private static String EVENT_ITEMNAME = "itemName";
	private static String EVENT_PARAMETER = "parameter";
	private static String EVENT_TYPE = "eventType";

	// check if DriveSync is instantiated.
	static boolean hasInstance() {
		return s_instance != null;
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance; the response handlers
	 * use hasInstance instead so that a late response never creates one.
	 */
	static synchronized DriveSync getInstance() {
		if (s_instance == null)
			s_instance = new DriveSync();
		return s_instance;
	}

	/**
	 * The config object must be element 0; an empty array or a non-object element returns false.
	 * True means only that the config parsed as valid, because the enrolment result arrives later
	 * as a TELEMATICS_EVENT_ENROL event.
	 */
	public static Boolean telematicsEnrol(JSONArray parameters) {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::telematicsEnrole()");
		if (parameters.length() < 1) {
			CLogger.Log(500, MODULE, "Telematics.DriveSync::telematicsEnrole() - No Config!");
			return false;
		}

		try {
			JSONObject config = parameters.getJSONObject(0);
			return getInstance().enrol(config);
		} catch (JSONException ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::telematicsEnrole() - exception processing config", ex);
			return false;
		}
	}

	public static Boolean telematicsEnable(JSONArray notUsed) {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::telematicsEnable()");
		return getInstance().enable();
	}

	public static Boolean telematicsDisable(JSONArray notUsed) {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::telematicsDisable()");
		// Passing true marks the call as user-initiated, so a TELEMATICS_EVENT_DISABLE event is
		// sent once deactivation finishes.
		return getInstance().disable(true, null);
	}

	/**
	 * Returns true without handling the response when no instance exists or the array is empty, so
	 * stray upload results are dropped quietly.
	 */
	public static Boolean telematicsOnJwtSigned(JSONArray parameters) {
		try {
			if (DriveSync.hasInstance() && parameters.length() > 0) {
				JSONObject response = parameters.getJSONObject(0);
				return getInstance().onJwtSigned(response);
			}
		} catch (JSONException ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::telematicsOnJwtSigned: Failed handling JWT signature", ex);
			return false;
		}

		return true;
	}

	public static Boolean telematicsOnEnrolled(JSONArray parameters) {
		try {
			if (DriveSync.hasInstance() && parameters.length() > 0) {
				JSONObject response = parameters.getJSONObject(0);
				return getInstance().onEnrolled(response);
			}
		} catch (JSONException ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::telematicsOnEnrolled: Failed handling enrolement result", ex);
			return false;
		}

		return true;
	}

	/**
	 * Reports true even when nothing happens, since startTrip only acts once enabling has
	 * completed.
	 */
	public static Boolean telematicsStartTrip(JSONArray notUsed) {
		getInstance().startTrip();
		return true;
	}

	public static Boolean telematicsStopTrip(JSONArray notUsed) {
		getInstance().stopTrip();
		return true;
	}

	private DriveSyncNotificationFactory notificationFactory;
	private static DriveSync s_instance = null;
	/**
	 * Indexed by the SDK log level's ordinal to pick the CLogger level; for example ordinal 2 logs
	 * at 500, and any ordinal outside 0 to 4 also falls back to 500.
	 */
	private final int[] logLevelMapping = {
		700, 600, 500, 300, 100
	};
	private final int logLevelMappingCount = 5;
	private boolean isSdkInitialized;
	private boolean isTripDetectionInitialized;
	private boolean isTripDetectionEnabled;
	private Identity identity;
	private Config currentConfig;
	private ResultCallback<String> resultCallback;
	private STATE isInitialized = STATE.NO;
	/**
	 * With enrollRetryMax at 2, one enrolment makes at most three requests: the first plus two
	 * resends, each enrolRequestDelay (10) seconds after a failed response.
	 */
	private Integer enrollRetryCount = 0;
	private final Integer enrollRetryMax = 2;
	private final Integer enrolRequestDelay = 10;
	private Timer enrolRetryTimer;
	private final Object m_generalSyncLock = new Object();

	private DriveSync() {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::DriveSync()");
		notificationFactory = new DriveSyncNotificationFactory();
	}

	/**
	 * Ends an enable attempt: clears the backoff budget and timer reference, reports the ENABLE
	 * event, and only then sets the state, YES on success and NO on failure so enable can be
	 * retried.
	 */
	private void initComplete(boolean status, String reason) {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::initComplete() - " + status);
		// reset vars
		s_last_backoff = 0;
		activateDeviceTimer = null;
		s_backoff_limit = 0;

		sendToJavaScript(CALLBACK_EVENT_ENABLE, status, reason);
		isInitialized = status ? STATE.YES : STATE.NO;
	}

	static int MODULE = 100068;

	/**
	 * Initialises WorkManager by hand with verbose logging; the added factory returns null for
	 * every worker class, so creation falls through to WorkManager's default reflection-based
	 * factory.
	 */
	private static void initWorker() {
		try {
			Context context = CogAndroidHelper.getApplicationContext();
			WorkerFactory workerFactory = new WorkerFactory() {
				@Override
				public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
					return null;
				}
			};

			// WorkManager runs work only in its default process: the app's own (named after the package)
			String processName = context.getPackageName();
			DelegatingWorkerFactory factory = new DelegatingWorkerFactory();
			factory.addFactory(workerFactory);
			Configuration configuration = new Configuration.Builder()
					.setMinimumLoggingLevel(Log.VERBOSE)
					.setWorkerFactory(factory)
					.setDefaultProcessName(processName)
					.build();

			// Manually initialize WorkManager.
			WorkManager.initialize(context, configuration);
		} catch (IllegalStateException ex) {
			// Already initialized.
		}
	}

	/**
	 * Idempotent through isSdkInitialized. It forwards SDK logs to CLogger, points SDK storage at
	 * files/imssdk and supplies the token signer factory. It is called from disable as well as
	 * enable so that deactivation can run even if enable never did.
	 */
	private void initDriveSyncSDK() {
		Context context = CogAndroidHelper.getApplicationContext();
		if (!isSdkInitialized) {
			DsLogManager.addListener((level, tag, message) -> {
				int index = level.ordinal();
				int log_level = (index >= 0 && index < logLevelMappingCount) ? logLevelMapping[index] : 500;
				CLogger.Log(log_level, MODULE, "Telematics.DriveSync::LOGS - " + tag + " : " + message);
			});

			File folder = new File(context.getFilesDir(), "imssdk");
			Directories directories = new Directories(folder);
			InitializeKt.initialize(context, directories, getTokenSigner());
			isSdkInitialized = true;
		}
	}

	/**
	 * Returns false without doing anything if an enable is already in progress or complete. True
	 * means only that the device fetch was issued; the final outcome is reported later through
	 * initComplete.
	 */
	private synchronized boolean initializeDriveSync() {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::initializeDriveSync()");
		if (isInitialized != STATE.NO) { return false; }
		isInitialized = STATE.INITIALIZING;

		try {
			initWorker();
			initDriveSyncSDK();

			// first try to deactivate any previous activation
			DeviceService dService = new DeviceService(getIdentity());
			// If the device is already collecting data it is deactivated first, then activation
			// runs whatever the deactivation result was; otherwise activation starts at once.
			dService.fetch(result -> {
				Device device = result.getValue();
				if (device != null && device.getDataCollectionIsActive()) {
					doDeactivateDevice(dService, (result2, deviceService) -> doActivateDevice(result2, deviceService));
				} else {
					doActivateDevice(true, dService);
				}
			});

			CLogger.Log(500, MODULE, "Telematics.DriveSync::initializeDriveSync() complete but activation may still be outstanding.");
			return true;
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::initializeDriveSync() - exception", ex);
			initComplete(false, ex.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Counts as failed when the device is still active or an error came back; a null device with
	 * no error counts as success. nextStep runs in every case, so chained work always continues.
	 */
	private void doDeactivateDevice(DeviceService deviceService, NextStep<DeviceService> nextStep) {
		deviceService.deactivate(result -> {
			Device device = result.getValue();
			Boolean success = true;
			if ((device != null && device.getDataCollectionIsActive()) || result.getThrowable() != null) {
				CLogger.Log(100, MODULE, "Telematics.DriveSync::doDeactivateDevice: Failed to deactivate previous activation, will try attempt next step anyway.");
				success = false;
			} else {
				CLogger.Log(500, MODULE, "Telematics.DriveSync::doDeactivateDevice: Successfully deactivated previous activation, or no previous activation to deactivate.");
				success = true;
			}

			if (nextStep != null) { nextStep.step(success, deviceService); }
		});
	}

	/**
	 * s_last_backoff is the delay in seconds before the next activation attempt; s_backoff_limit
	 * is the remaining retry budget in seconds, and 0 means give up on the next failure.
	 */
	private Timer activateDeviceTimer;
	private static final long MAX_BACKOFF_RETRY_SEC = 20 * 60; // max retry total 20 minutes
	private static long s_last_backoff;
	private static long s_backoff_limit;

	/**
	 * The callback holds the general lock and does nothing unless the state is still INITIALIZING,
	 * so a result arriving after disable is ignored. On success the config is persisted and trip
	 * detection is enabled. On failure each delay is taken from the budget; for example, if next()
	 * returned 300 with 200 left, the delay becomes 200 and the budget 0, so the following failure
	 * ends the attempt.
	 */
	private void activate(DeviceService deviceService, ExponentialBackoff backoff) {
		deviceService.activate(DeviceService.ActivationMode.ACTIVATE_LIMIT_ONE, result -> { synchronized (m_generalSyncLock) {
			if (isInitialized != STATE.INITIALIZING) { return; }
			Device device = result.getValue();
			Throwable throwable = result.getThrowable();
			if (device != null && device.getDataCollectionIsActive()) {
				CLogger.Log(500, MODULE, "Telematics.DriveSync::activate() - active callback: Successfully activated: " + device.getDataCollectionIsActive());
				backoff.reset();
				DriveSync.getInstance().updateStoredIdentity(currentConfig);
				DriveSync.getInstance().enableTripManager();
			} else {
				if (throwable != null) {
					CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::activate() - activate callback: Failed to activate: " + throwable, throwable);
				}

				if (s_backoff_limit == 0) {
					CLogger.Log(100, MODULE, "Telematics.DriveSync::activate() - Max retry on activating device");
					DriveSync.getInstance().initComplete(false, "Max retry on activating device");
				} else {
					s_last_backoff = backoff.next();
					if (s_backoff_limit - s_last_backoff < 0) {
						s_last_backoff = s_backoff_limit;
						s_backoff_limit = 0;
					} else {
						s_backoff_limit = s_backoff_limit - s_last_backoff;
					}
					CLogger.Log(500, MODULE, "Telematics.DriveSync::activate() - Retry activating device in " + s_last_backoff + "s");
					DriveSync.getInstance().activateDevice(deviceService, backoff);
				}
			}
		}});
	}

	/**
	 * Each attempt gets a new Timer, kept in activateDeviceTimer so disable can cancel a pending
	 * attempt; the first attempt runs with no delay because doActivateDevice has zeroed
	 * s_last_backoff.
	 */
	private void activateDevice(DeviceService deviceService, ExponentialBackoff backoff) {
		activateDeviceTimer = new Timer();
		activateDeviceTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				DriveSync.getInstance().activate(deviceService, backoff);
			}
		}, s_last_backoff * 1000);
	}

	/**
	 * Starts a fresh activation sequence: a new backoff built from 10, 1200 and 2, a zero first
	 * delay, and a full MAX_BACKOFF_RETRY_SEC budget of 1200 seconds.
	 */
	private void doActivateDevice(boolean result, DeviceService deviceService) {
		long baseRetryTime = 10;
		long maxRetryCap = 1200;
		long exponential_factor = 2;
		ExponentialBackoff backoff = new ExponentialBackoff(baseRetryTime, maxRetryCap, exponential_factor);
		s_last_backoff = 0;
		s_backoff_limit = MAX_BACKOFF_RETRY_SEC;
		DriveSync.getInstance().activateDevice(deviceService, backoff);
	}

	/**
	 * Collects GPS, speed and five motion sensors at one hertz. The trip manager is initialised
	 * and its status listener added only once per process, but it is enabled on every call. Either
	 * failure ends the enable attempt with the exception message; success completes it with true.
	 */
	private void enableTripManager() {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::enableTripManager()");

		Context context = CogAndroidHelper.getApplicationContext();
		Set<TelemetryEvent> telemetryEvents = new HashSet<>(Arrays.asList(
			TelemetryEvent.GPS,
			TelemetryEvent.SPEED,
			TelemetryEvent.ACCELEROMETER(SamplingRate.ONE_HZ),
			TelemetryEvent.GYROSCOPE(SamplingRate.ONE_HZ),
			TelemetryEvent.GRAVITY(SamplingRate.ONE_HZ),
			TelemetryEvent.USER_ACCELERATION(SamplingRate.ONE_HZ),
			TelemetryEvent.MAGNETOMETER(SamplingRate.ONE_HZ)
		));

		try {
			if (!isTripDetectionInitialized) {
				// The cast needs CogAndroidHelper's application context to be the Application
				// object.
				DsTripManager.INSTANCE.initializeTripManager(
					(Application) context,
					getIdentity(),
					new DsTripManager.Builder()
						.setTripTelemetry(telemetryEvents)
						.setUploadWiFiOnly(false)
						.setTripFeatures(Feature.FEATURE_ACTIVITY_MONITOR, Feature.FEATURE_AWARENESS_API_MONITOR)
						.setTripNotification(notificationFactory)
				);
				DsTripManager.INSTANCE.addTripStatusListener(new DriveSyncTripStatusListener());
				isTripDetectionInitialized = true;
			}
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::enableTripManager() - Failed to create TripDetectionManager", ex);
			initComplete(false, ex.getLocalizedMessage());
			return;
		}

		try {
			DsTripManager.INSTANCE.enableTripManager(context, getIdentity());
			isTripDetectionEnabled = true;
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::enableTripManager() - Failed to start trip detection", ex);
			initComplete(false, ex.getLocalizedMessage());
			return;
		}

		initComplete(true, null);
	}

	/**
	 * Built lazily from currentConfig and cached; disable resets it to null so the next config is
	 * picked up. Returns null when there is no config.
	 */
	private Identity getIdentity() {
		if (identity == null && currentConfig != null) {
			identity = new Identity(currentConfig.apiKey, currentConfig.enrolmentId);
		}

		return identity;
	}

	/**
	 * Reads the persisted TELEMATICS_CONFIG through CogParamValue and needs the key, enrolment id
	 * and signing endpoint all non-empty. As a side effect it replaces currentConfig with one
	 * holding only the signing endpoint, so doSignJwt still has an endpoint while disable
	 * deactivates a device from an earlier session.
	 */
	private Identity getStoredIdentity() {
		try {
			JSONArray parameters = new JSONArray();
			parameters.put("SYS");
			parameters.put("TELEMATICS_CONFIG");
			Object result = CogAndroidHelper.runNativeFunc("CogParamValue", parameters);
			if (result instanceof JSONObject) {
				JSONObject config = (JSONObject) result;
				String apiKey = config.optString(CONFIG_API_KEY, "");
				String depotId = config.optString(CONFIG_ENROLMENT_ID, "");
				String signingEndpoint = config.optString(CONFIG_SIGNING_ENDPOINT, "");

				if (apiKey.isEmpty() || depotId.isEmpty() || signingEndpoint.isEmpty()) {
					return null;
				} else {
					// Just set the signing endpoint.
					currentConfig = new Config();
					currentConfig.signingEndpoint = signingEndpoint;

					return new Identity(apiKey, depotId);
				}
			}
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::getStoredIdentity() - Failed to load stored identity", ex);
		}

		return null;
	}

	/**
	 * Only non-empty fields are written, and the enrolment endpoint is never stored; a null config
	 * sends an empty object, which is how clearConfig resets the stored values.
	 */
	private void updateStoredIdentity(Config config) {
		try {
			JSONArray parameters = new JSONArray();
			parameters.put("SYS");
			parameters.put("TELEMATICS_CONFIG");
			JSONObject config_info = new JSONObject();
			if (config != null) {
				if (config.apiKey != null && ! config.apiKey.isEmpty()) {
					config_info.put(CONFIG_API_KEY, config.apiKey);
				}
				if (config.enrolmentId != null && ! config.enrolmentId.isEmpty()) {
					config_info.put(CONFIG_ENROLMENT_ID, config.enrolmentId);
				}
				if (config.signingEndpoint != null && ! config.signingEndpoint.isEmpty()) {
					config_info.put(CONFIG_SIGNING_ENDPOINT, config.signingEndpoint);
				}
			}
			parameters.put(config_info);
			CogAndroidHelper.runNativeFunc("CogParamNotify", parameters);
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::updateStoredIdentity() - Failed to update stored identity", ex);
		}
	}

	/**
	 * Checks every field instead of stopping at the first gap, so each missing value is logged,
	 * and returns null if any is empty.
	 */
	private Config parseConfig(JSONObject config) {
		boolean isValid = true;
		Config parsedConfig = new Config();

		parsedConfig.apiKey = config.optString(CONFIG_API_KEY, "");
		if (parsedConfig.apiKey.isEmpty()) {
			CLogger.Log(100, MODULE, "Telematics.DriveSync::parseConfig() - Invalid or missing API Key");
			isValid = false;
		}

		parsedConfig.enrolmentId = config.optString(CONFIG_ENROLMENT_ID, "");
		if (parsedConfig.enrolmentId.isEmpty()) {
			CLogger.Log(100, MODULE, "Telematics.DriveSync::parseConfig() - Invalid or missing Enrolment ID");
			isValid = false;
		}

		parsedConfig.enrolmentEndpoint = config.optString(CONFIG_ENROL_ENDPOINT, "");
		if (parsedConfig.enrolmentEndpoint.isEmpty()) {
			CLogger.Log(100, MODULE, "Telematics.DriveSync::parseConfig() - Invalid or missing Enrolment Endpoint");
			isValid = false;
		}

		parsedConfig.signingEndpoint = config.optString(CONFIG_SIGNING_ENDPOINT, "");
		if (parsedConfig.signingEndpoint.isEmpty()) {
			CLogger.Log(100, MODULE, "Telematics.DriveSync::parseConfig() - Invalid or missing Signing Endpoint");
			isValid = false;
		}

		return isValid ? parsedConfig : null;
	}

	private void clearConfig() {
		currentConfig = null;
		updateStoredIdentity(null);
	}

	/**
	 * The step passed to disable runs either after the asynchronous deactivation, just after its
	 * clearConfig so the new config is not wiped, or at the end of disable when nothing can be
	 * deactivated. It installs the new config, null included, resets the retry count and sends the
	 * first request.
	 */
	private Boolean enrol(JSONObject configObj) {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::enrol()");

		synchronized (m_generalSyncLock) {
			final Config config = parseConfig(configObj);
			disable(false, (result, that) -> {
				that.currentConfig = config;
				that.enrollRetryCount = 0;
				if (config != null) {
					that.sendEnrolRequest();
				}
			});
			if (config != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads currentConfig once so a concurrent clear cannot change it mid-call. The enrolment id
	 * is posted as plain text with the same retry, delay and timeout values that doSignJwt names,
	 * and the response is routed by name to telematicsOnEnrolled.
	 */
	private void sendEnrolRequest() {
		String requestId = CogAndroidHelper.generateUUID();
		Config config = currentConfig;
		if (config == null) { return; }
		String bodyData = config.enrolmentId;
		CogAndroidHelper.addUpload(requestId, -1, "telematicsOnEnrolled", "text/plain", 0, config.enrolmentEndpoint, bodyData, 30000, "", true, true);
	}

	/**
	 * A partial config, such as the one getStoredIdentity leaves behind, is rejected here, so
	 * enable only works after a successful enrol in this session.
	 */
	private Boolean enable() {
		CLogger.Log(500, MODULE, "Telematics.DriveSync::enable()");

		if (currentConfig == null || ! currentConfig.isFullyValid()) {
			CLogger.Log(100, MODULE, "Telematics.DriveSync::enable() - Telematics is not configured - Maybe waiting for enrol to complete!");
			return false;
		}

		// Do soft initialisation.
		synchronized (m_generalSyncLock) {
			return initializeDriveSync();
		}
	}

	/**
	 * Cancels pending timers, stops trip detection and makes sure the SDK is up, then finds an
	 * identity from the current or the stored config. The state is reset at once, before the
	 * asynchronous deactivation finishes. Always returns true.
	 */
	private Boolean disable(boolean userInitiated, NextStep<DriveSync> nextStep) {
		synchronized (m_generalSyncLock) {
			CLogger.Log(500, MODULE, "Telematics.DriveSync::disable()");
			if (activateDeviceTimer != null) {
				CLogger.Log(500, MODULE, "Telematics.DriveSync::disable() - Cancelling the activate device retry timer as the device is deactivating");
				activateDeviceTimer.cancel();
			}
			if (enrolRetryTimer != null) {
				enrolRetryTimer.cancel();
				enrolRetryTimer = null;
			}

			if (isTripDetectionEnabled) {
				Context context = CogAndroidHelper.getApplicationContext();
				DsTripManager.INSTANCE.disableTripManager(context, false);
				isTripDetectionEnabled = false;
			}

			initDriveSyncSDK();
			Identity identity = getIdentity();
			if (identity == null) {
				identity = getStoredIdentity();
			}

			if (isSdkInitialized && identity != null) {
				NextStep<DriveSync> deactivationStep = nextStep;
				DeviceService dService = new DeviceService(identity);
				doDeactivateDevice(dService, (result, deviceService) -> {
					if (userInitiated) {
						sendToJavaScript(CALLBACK_EVENT_DISABLE, result, result ? null : "Deactivation Failed");
					}
					DriveSync.getInstance().clearConfig();
					if (deactivationStep != null) { deactivationStep.step(result, DriveSync.getInstance()); }
				});
				// Clearing the local hands nextStep to the deactivation callback alone, so it runs
				// exactly once either there or below.
				nextStep = null;
			}
			this.identity = null; // rebuilt from the config on next use
			isInitialized = STATE.NO;
			enrollRetryCount = 0;
			s_last_backoff = 0;
			s_backoff_limit = 0;
			activateDeviceTimer = null;
			if (nextStep != null) { nextStep.step(true, DriveSync.getInstance()); }
			return true;
		}
	}

	/**
	 * Only one signing callback is held: a second request before the first response replaces it.
	 * Without a config it fails at once without sending anything; otherwise the JWT is posted to
	 * the signing endpoint and the reply arrives through onJwtSigned.
	 */
	void doSignJwt(String jwtToSign, ResultCallback<String> callback) {
		Config config = currentConfig;
		if (config == null) {
			callback.execute(Result.Companion.FAILURE(new Exception("JWT Signing Failure: no config")));
			return;
		}
		synchronized (m_generalSyncLock) {
			resultCallback = callback;
		}

		String requestId = CogAndroidHelper.generateUUID();
		int max_retries = -1;
		int delay = 0;
		String bodyData = jwtToSign;
		String requestHeadersJson = "";
		int timeout = 30000;
		CogAndroidHelper.addUpload(requestId, max_retries, "telematicsOnJwtSigned", "text/plain", delay, config.signingEndpoint, bodyData, timeout, requestHeadersJson, true, true);
	}

	/**
	 * Notifications that are not yet complete are ignored. Success needs both the success flag and
	 * a non-empty responseData, which is passed on as the signed token. The callback is cleared
	 * after use, so a repeated completion is only logged.
	 */
	private Boolean onJwtSigned(JSONObject result) {
		synchronized (m_generalSyncLock) {
			Boolean complete = result.optBoolean("complete");
			if (! complete) { return true; }

			Result returnResult;
			Boolean success = result.optBoolean("success");
			String JWT = result.optString("responseData");
			if (! success || JWT.isEmpty()) {
				CLogger.Log(100, MODULE, "Telematics.DriveSync::onJwtSigned() - Signing failure: " + result);
				returnResult = Result.Companion.FAILURE(new Exception("JWT Signing Failure: " + result));
			} else {
				returnResult = Result.Companion.SUCCESS(JWT);
			}

			if (resultCallback != null) {
				resultCallback.execute(returnResult);
				resultCallback = null;
			} else {
				CLogger.Log(100, MODULE, "Telematics.DriveSync::onJwtSigned() - Signing callback not set!");
			}

			return true;
		}
	}

	/**
	 * Ignores incomplete notifications and any response after the config has been cleared. The
	 * body is parsed for success and terminal flags; a body that is not JSON leaves both false and
	 * takes the retry path. Retry trace: failures move the count from 0 to 1, then 1 to 2, and the
	 * third failure finds 2 >= 2 and gives up.
	 */
	private Boolean onEnrolled(JSONObject result) {
		synchronized (m_generalSyncLock) {
			Boolean complete = result.optBoolean("complete");
			if (! complete) { return true; }

			if (currentConfig == null) { return true; }
			Boolean success = result.optBoolean("success");
			String body = result.optString("responseData");
			Boolean result_ok = false;
			Boolean terminal = false;
			try {
				JSONObject response = new JSONObject(body);
				result_ok = response.optBoolean("success", false);
				terminal = response.optBoolean("terminal", false);
			} catch (JSONException ex) {
				CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::onEnrolled() - Body data does not appear to be JSON: " + body, ex);
			}

			if (success && result_ok) {
				CLogger.Log(500, MODULE, "Telematics.DriveSync::onEnrolled() - Successfully enrolled user: " + currentConfig.enrolmentId + " - " + body);
				sendToJavaScript(CALLBACK_EVENT_ENROL, true, null);
			} else if (terminal) {
				CLogger.Log(100, MODULE, "Telematics.DriveSync::onEnrolled() - Terminal error from middleware while enrolling user: " + currentConfig.enrolmentId + " - " + body);
				sendToJavaScript(CALLBACK_EVENT_ENROL, false, "Terminal error from middleware while enrolling user: " + currentConfig.enrolmentId + " - " + body);
				return false;
			} else if (enrollRetryCount >= enrollRetryMax) {
				CLogger.Log(100, MODULE, "Telematics.DriveSync::onEnrolled() - Max retry on enrollment: " + currentConfig.enrolmentId + " - " + body);
				sendToJavaScript(CALLBACK_EVENT_ENROL, false, "Max retry on enrollment: " + currentConfig.enrolmentId + " - " + body);
				return false;
			} else {
				CLogger.Log(500, MODULE, "Telematics.DriveSync::onEnrolled() - Retrying enrollment: " + currentConfig.enrolmentId + " - " + body);
				enrollRetryCount += 1;
				// Kept in enrolRetryTimer so that disable, and therefore a new enrol, cancels a
				// pending resend.
				enrolRetryTimer = new Timer();
				enrolRetryTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						DriveSync.this.sendEnrolRequest();
					}
				}, enrolRequestDelay * 1000);
			}

			return true;
		}
	}

	/**
	 * The SDK gets a factory, so a new DriveSyncTokenSigner is created each time the factory is
	 * invoked.
	 */
	private static Factory<TokenSigner> getTokenSigner() {
		return DriveSyncTokenSigner::new;
	}

	/**
	 * Builds {"result": ..., "reason": ...}, leaving reason out when it is null, as on success.
	 */
	private static void sendToJavaScript(String eventType, Boolean result, String reason) {
		try {
				JSONObject fireEvent = new JSONObject();
				fireEvent.put(CALLBACK_RESULT, result);
				if (reason != null) {
					fireEvent.put(CALLBACK_REASON, reason);
				}
				sendToJavascript(eventType, fireEvent);
		} catch (JSONException ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::sendToJavaScript: Failed sending to workflow", ex);
		}
	}

	/**
	 * Wraps the payload in an itemName, eventType and parameter envelope and runs it through
	 * cog.core.callCallback; the JSON text is inserted as a JavaScript object literal. For
	 * example, a successful enable sends eventType TELEMATICS_EVENT_ENABLE with parameter
	 * {"result":true}.
	 */
	static void sendToJavascript(String type, JSONObject result) {
		try {
			JSONObject fireEvent = new JSONObject();
			fireEvent.put(EVENT_ITEMNAME, CALLBACK_EVENTS);
			fireEvent.put(EVENT_TYPE, type);
			fireEvent.put(EVENT_PARAMETER, result);
			String jsAction = "cog.core.callCallback ( \"cog.events.fireEventWithObject\", " + fireEvent.toString() + ");";
			JSONArray parameters = new JSONArray();
			parameters.put(jsAction);
			CogAndroidHelper.runNativeFunc("JavaScript", parameters);
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSync::sendToJavaScript: Failed sending to workflow", ex);
		}
	}

	/**
	 * Acts only once enabled; it gives the calling thread a Looper if it lacks one before starting
	 * the trip, and any exception is only logged.
	 */
	private void startTrip() {
		try {
			if (isInitialized == STATE.YES) {
				if (Looper.myLooper() == null) Looper.prepare();
				Context context = CogAndroidHelper.getApplicationContext();
				DsTripManager.INSTANCE.startTrip(context, 0L, null);
			}
		} catch (Exception ex) {
			CLogger.LogStackTrace(MODULE, "Oops", ex);
		}
	}


	/**
	 * Unlike startTrip there is no Looper setup and no catch, so an exception from the trip
	 * manager reaches the telematicsStopTrip caller.
	 */
	private void stopTrip() {
		if (isInitialized == STATE.YES) {
			Context context = CogAndroidHelper.getApplicationContext();
			DsTripManager.INSTANCE.stopTrip(context, 0, null);
		}
	}
}
