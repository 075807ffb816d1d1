package com.melriro.mobile.android.tripdetection;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.norsatia.android.location.LocationProvider;
import com.norsatia.android.location.LocationProviderManager;
import com.norsatia.android.log.Log;
import com.norsatia.android.provider.RecordProvider;
import com.norsatia.android.provider.Recordable;
import com.norsatia.android.timekeeper.TimeKeeper;
import com.melriro.mobile.android.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Coordinates drive detection and trip recording.
 */
public class GTAManager implements InternalTripLifeCycleCallbacks, TripDebugger {
	private static final Logger LOG = LogKt.getLog();
	private static final String LOG_TAG = GTAManager.class.getSimpleName();

	/**
	 * Client-facing trip events. Each hands over the Trip held by the current recorder, unlike the
	 * internal callbacks this class implements, which carry no trip.
	 */
	public interface TripLifeCycleCallbacks {

		/**
		 * Called when trip is started. And being recorded.
		 */
		void tripStarted(Trip trip);

		/**
		 * Called when trip is updated. And being recorded.
		 * tripStarted would be the first call.
		 * Then it's called periodicaly. Implementer can decide to skip some calls.
		 */
		void tripUpdated(Trip trip);

		/**
		 * Called when trip is stopped. trip should not be null.
		 */
		void tripStopped(Trip trip);
	}

	protected DriveManager mDriveManager;
	protected TripRecorderManager mTripRecorder;
	protected GTACallbacks mCallbacks;

	private TripLifeCycleCallbacks mTripLifeCycleClient;
	private Configuration mConfiguration;
	private boolean mIsDetectingTrips = false;
	private BluetoothMonitor mBluetoothMonitor;

	private Context mContext;
	private TripNotificationFactory mNotificationFactory;
	private final List<ExternalMonitor> externalMonitors = new ArrayList<>();

	/**
	 * Guards swapping mDriveManager and mTripRecorder so that start, stop and recording callbacks
	 * see a consistent pair.
	 */
	private final Object mLock = new Object();
	private ActivityMonitor mActivityMonitor;
	private BluetoothTripManager bluetoothTripManager;

	/**
	 * Leaves the notification factory null, so recordingStarted and tripStarted set no
	 * notification until setTripNotificationFactory is called.
	 */
	@Deprecated
	public GTAManager(Configuration configuration, GTACallbacks callbacks) {
		mCallbacks = callbacks;
		mConfiguration = configuration;
		// Keeps the shared PermissionResolver on the same configuration as this manager;
		// setConfiguration repeats this.
		PermissionResolver.INSTANCE.setConfiguration(mConfiguration);
	}

	public GTAManager(Configuration configuration, GTACallbacks callbacks, TripNotificationFactory notificationFactory) {
		mCallbacks = callbacks;
		mConfiguration = configuration;
		mNotificationFactory = notificationFactory;
		PermissionResolver.INSTANCE.setConfiguration(mConfiguration);
	}

	/**
	 * Set the GTA listener callback
	 *
	 * @param callbacks - listener for GTA callbacks
	 */
	public void setGTACallbacks(GTACallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void setTripNotificationFactory(TripNotificationFactory notificationFactory) {
		mNotificationFactory = notificationFactory;
	}

	/**
	 * Singleton method for retrieving the {@link BluetoothFenceManager} instance
	 */
	public BluetoothFenceManager getBluetoothFenceManager(final Context context) {
		// Created on the first call and reused afterwards.
		if (bluetoothTripManager == null) {
			bluetoothTripManager = new BluetoothTripManager();
		}
		return bluetoothTripManager;
	}

	/**
	 * Monitors are only initialized in setupDriveManager. One added while detecting takes effect
	 * on the next startDetectingTrips, and one added twice is initialized twice.
	 */
	public void addMonitor(ExternalMonitor monitor) {
		externalMonitors.add(monitor);
	}


	/**
	 * Sets a listener to receive trip life cycle events.
	 *
	 * @param client TripLifeCycleCallbacks
	 */
	public void setTripLifeCycleCallbacks(TripLifeCycleCallbacks client) {
		mTripLifeCycleClient = client;
	}


	/**
	 * Sets a fixed {@link Notification} to be displayed during trip recording.
	 * <p>
	 * Use <code>{@link TripNotificationFactory}</code> instead.
	 *
	 * @param notification - the foreground notification to attach during trip recording
	 */
	@Deprecated
	public void setForegroundNotification(Notification notification) {

		// Only reaches the recorder that exists now. A recorder created later by recordingStarted
		// takes its notification from the factory instead.
		if (mTripRecorder != null) {
			mTripRecorder.setForegroundNotification(notification);
		}
	}

	/**
	 * Trip being detected or not.
	 * This value is true after the startTrips method is called, and while it is false after the stopTrips method is called.
	 *
	 * @return True: trip being detected. False: trip isn't being detected.
	 */
	public boolean isDetectingTrips() {
		return mIsDetectingTrips;
	}

	/**
	 * Starts the detection drive and sends callbacks when permissions are missing.
	 *
	 * @param context a non-null context
	 */
	public void startDetectingTrips(Context context) {

		// recordingStarted builds recorders with this stored context.
		mContext = context;

		LOG.i(mConfiguration.toString());

		synchronized (mLock) {
			// Repeated calls while detecting do nothing. setupDriveManager locks mLock again,
			// which is allowed because Java monitors are reentrant.
			if (!mIsDetectingTrips) {
				mIsDetectingTrips = true;
				setupDriveManager(context, mCallbacks);
				// setupDriveManager is overridable, so a subclass may leave the drive manager
				// unset.
				if (mDriveManager != null) {
					mDriveManager.start();
				}
			}
		}

	}

	/**
	 * Stops the detection of drives. If a recording of a trip is in progress, the trip recording will also be stopped.
	 *
	 * @param context a non-null context: preferably the same context passed to {@link #startDetectingTrips}
	 */
	public void stopDetectingTrips(Context context) {

		mContext = context;

		mIsDetectingTrips = false;

		synchronized (mLock) {
			if (mDriveManager != null) {
				mDriveManager.stop();
				// Cleared so that the next startDetectingTrips builds a new drive manager.
				mDriveManager = null;
			}

			if (mTripRecorder != null) {
				// The trip returned here is not passed to the tripStopped listener on this path.
				mTripRecorder.stop(TimeKeeper.getTimeTracker().currentTimeMillis());
				mTripRecorder = null;
			}
		}

	}

	/**
	 * Allow you to get access to the current configuration.
	 *
	 * @return configuration
	 */
	public Configuration getConfiguration() {
		return mConfiguration;
	}

	/**
	 * Allow you to change configuration.
	 *
	 * @param configuration
	 */
	public void setConfiguration(Configuration configuration) {
		// A running DriveManager keeps the configuration it was built with. The new one applies
		// from the next startDetectingTrips or recordingStarted.
		mConfiguration = configuration;
		PermissionResolver.INSTANCE.setConfiguration(mConfiguration);
	}

	public DriveManager getDriveManager() {
		return mDriveManager;
	}


	/**
	 * Collects every missing permission and leaves out the monitors that need them. The
	 * DriveManager is still built with whatever monitors remain.
	 */
	protected void setupDriveManager(Context context, GTACallbacks callback) {

		ImsPermissions permissions = new ImsPermissions();
		ArrayList<Monitor> monitors = new ArrayList<>();

		if (!PermissionResolver.INSTANCE.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
			permissions.addPermission(Manifest.permission.ACCESS_FINE_LOCATION);

		if (!PermissionResolver.INSTANCE.isPermissionGranted(context, PermissionResolver.INSTANCE.getReadPhoneStatePermission())) {
			permissions.addPermission(PermissionResolver.INSTANCE.getReadPhoneStatePermission());
		}

		// The geofence monitor needs background location permission.
		if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_GEOFENCE_MONITOR)) {

			String accessBackgroundLocationPermission = PermissionResolver.INSTANCE.getAccessBackgroundLocationPermission();

			if (PermissionResolver.INSTANCE.isPermissionGranted(context, accessBackgroundLocationPermission)) {
				// 50 by default, raised to 200 when FEATURE_ACTIVITY_MONITOR is enabled.
				float geofenceRadius = 50;

				if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_ACTIVITY_MONITOR)) {
					geofenceRadius = 200;
				}

				monitors.add(new GeofenceMonitor(context, callback, geofenceRadius));
			} else {
				permissions.addPermission(accessBackgroundLocationPermission);
			}
		}

		// FEATURE_AWARENESS_API_MONITOR and FEATURE_ACTIVITY_MONITOR both need activity recognition.
		// If both are on and it is missing, addPermission is called for it twice.
		if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_AWARENESS_API_MONITOR)) {
			String activityRecognitionPermission = PermissionResolver.INSTANCE.getActivityRecognitionPermission();
			if (PermissionResolver.INSTANCE.isPermissionGranted(context, activityRecognitionPermission)) {
				monitors.add(new AwarenessMonitor(context));
			} else {
				permissions.addPermission(activityRecognitionPermission);
			}
		}

		if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_BLUETOOTH_MONITOR)) {
			monitors.add(mBluetoothMonitor = new BluetoothMonitor());
		}

		if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_CONNECTIVITY_MONITOR)) {
			monitors.add(new ConnectivityMonitor());
		}

		if (PermissionResolver.INSTANCE.isFeatureEnabled(Configuration.FEATURE_ACTIVITY_MONITOR)) {
			String activityRecognitionPermission = PermissionResolver.INSTANCE.getActivityRecognitionPermission();
			if (PermissionResolver.INSTANCE.isPermissionGranted(context, activityRecognitionPermission)) {
				// Uses the application context so the provider is not bound to the caller's
				// context.
				mActivityMonitor = new ActivityMonitor(new ActivityProvider(context.getApplicationContext(), callback));
				monitors.add(mActivityMonitor);
			} else {
				permissions.addPermission(activityRecognitionPermission);
			}
		}

		// External monitors are initialized again on every setup. Success adds the monitor. A
		// permission list merges into the missing set. Anything else reports -1 with the status
		// data, and the monitor is left out.
		for (ExternalMonitor monitor : externalMonitors) {
			Status status = monitor.initialize(context);
			if (status instanceof Status.Success) {
				monitors.add(monitor);
			} else if (status.getPermissions() != null) {
				for (String permission : status.getPermissions()) {
					permissions.addPermission(permission);
				}
			} else {
				callback.onFailure(new TripDetectionStatus(-1, status.getData()));
			}
		}

		// Reported once, with all collected permissions, before the drive manager is built;
		// detection still starts.
		if (permissions.size() > 0) {
			Log.e(LOG_TAG, "DriveManager not fully initialized, missing permission(s): " + permissions);
			LOG.e("DriveManager not fully initialized, missing permission(s): " + permissions);
			callback.onFailure(new TripDetectionStatus(TripDetectionStatus.PERMISSION_DENIED, permissions));
		}

		synchronized (mLock) {
			mDriveManager = new DriveManager(context, new MotionManager(context, monitors), callback, mConfiguration);
			// Routes drive events back to this class's tripStarted, tripStopped and
			// recordingStarted.
			mDriveManager.setInternalTripLifeCycleCallbacks(this);
		}
	}

	@Override
	public void tripStarted() {
		LOG.i("TRIP| Trip confirmed and started");

		synchronized (mLock) {
			if (mTripRecorder != null) {
				mTripRecorder.onTripStarted();
			}

			if (mTripLifeCycleClient != null && mTripRecorder != null) {
				mTripLifeCycleClient.tripStarted(mTripRecorder.getRecordingTrip());
			}
		}

		updateTripStatus();

		// The notification is only replaced when a lifecycle listener is also set. Both are
		// checked again under the lock because tripStopped may have cleared the recorder.
		if (mNotificationFactory != null) {
			synchronized (mLock) {
				if (mTripLifeCycleClient != null && mTripRecorder != null) {
					mTripRecorder.setForegroundNotification(
							mNotificationFactory.getTripStartedNotification());
				} else {
					LOG.i("TripStarted called with mTripRecorder == null, *tripStopped must have been called before?*");
				}
			}
		}
	}

	public boolean isTripStartedAndConfirmed(){
		// Returns false whenever detection is stopped.
		if (mDriveManager == null)
			return false;

		return mDriveManager.isTripStarted();
	}

	@Override
	public void tripStopped(boolean confirmed) {
		long timestamp = TimeKeeper.getTimeTracker().currentTimeMillis();
		LOG.i("TRIP| Trip stopped with timestamp " + timestamp);

		Trip trip = null;
		synchronized (mLock) {
			if (mTripRecorder != null) {
				// Always stop the recorder
				trip = mTripRecorder.stop(timestamp);
				mTripRecorder = null;
			}
		}

		if (trip != null) {
			// With FEATURE_DEBUG_MODE enabled, every stopped trip is delivered. Otherwise
			// unconfirmed trips are dropped.
			if (!mConfiguration.isFeatureEnabled(Configuration.FEATURE_DEBUG_MODE) && !confirmed) {
				LOG.i("TRIP | Trip not confirmed, discarding");
			} else {
				LOG.i("TRIP | Trip stopped with timestamp " + timestamp);
				if (mTripLifeCycleClient != null) {
					LOG.i("Sending trip to client.");
					mTripLifeCycleClient.tripStopped(trip);
				} else {
					LOG.i("Trip stopped, but no listener to send the trip to");
				}
			}
		}
	}

	@Override
	public void tripUpdated() {

		updateTripStatus();
	}

	@Override
	public void recordingStarted() {
		long timestamp = TimeKeeper.getTimeTracker().currentTimeMillis();

		LOG.i("TRIP| trip recording start with timestamp " + timestamp);

		synchronized (mLock) {
			// Only the disk-persisted recorder gets the recording-started notification here.
			if (mConfiguration.getPersistTripOnDisk()) {
				mTripRecorder = new TripRecorderManager(mContext, mConfiguration, mNotificationFactory,
						new FileDataPersistor(mContext, 1));

				if (mNotificationFactory != null) {
					mTripRecorder.setForegroundNotification(mNotificationFactory
							.getTripRecordingStartedNotification());
				}
			} else {
				mTripRecorder = new TripRecorderManager(mContext, mConfiguration, mNotificationFactory);
			}
			// Providers must be in place before start so recording begins with all of them.
			setupTripRecorder(mContext, mTripRecorder, timestamp);
			mTripRecorder.start(timestamp);
		}
	}

	/**
	 * Override this method when configure trip recorder manually
	 */
	protected void setupTripRecorder(Context context, TripRecorderManager tripRecorderManager, long timestamp) {
		// Callbacks are attached before any provider is added.
		tripRecorderManager.setInternalTripLifeCycleCallbacks(this);

		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		//Android TelemetryEvent
		if (mConfiguration.getTelemetryEvents().contains(TelemetryEvent.GPS)) {
			tripRecorderManager.addProvider(new StopProvider(mConfiguration.UUID, timestamp));

			// Activity filtering
			ActivityRecognitionManager activityRecognitionManager = new ActivityRecognitionManager(mCallbacks);
			tripRecorderManager.addProvider(new ActivityFilteredProvider(context, activityRecognitionManager));

			//Activity transition detection
			tripRecorderManager.addProvider(new ActivityTransitionDataProvider(context, mCallbacks));

			//Recorder
			LocationProvider defaultLocationProvider = LocationProviderManager.INSTANCE.getDefaultLocationProvider();
			// Throws NullPointerException when no default location provider exists, which aborts
			// recordingStarted before start. The cast also requires a RecordProvider.
			Objects.requireNonNull(defaultLocationProvider);
			tripRecorderManager.addRecordProvider((RecordProvider) defaultLocationProvider);
		}

		//Old configuration establishment
		if (mConfiguration.isFeatureEnabled(Configuration.FEATURE_HIGH_RATE_SENSORS)) {
			if (!mConfiguration.isFeatureEnabled(TelemetryEvent.ACCELEROMETER)) {
				tripRecorderManager.addProvider(new MultiSamplesSensorProvider(context, sensorManager, Sensor.TYPE_ACCELEROMETER, Recordable.ACC, 10));
			} else {
				LOG.i("ACC in both old config and new config (telemetryevent), skipping in old config");
			}

			if (!mConfiguration.isFeatureEnabled(TelemetryEvent.GYROSCOPE)) {
				tripRecorderManager.addProvider(new MultiSamplesSensorProvider(context, sensorManager, Sensor.TYPE_GYROSCOPE, Recordable.GYRO, 10));
			} else {
				LOG.i("GYRO in both old config and new config (telemetryevent), skipping in old config");

			}

		}

		// Unlike the blocks around it, this one does not consult the telemetry events.
		if (mConfiguration.isFeatureEnabled(Configuration.FEATURE_LINEAR_ACCELERATION)) {
			tripRecorderManager.addProvider(new MultiSamplesSensorProvider(context, sensorManager, Sensor.TYPE_LINEAR_ACCELERATION, Recordable.ACC_USER, 10));
		}

		if (mConfiguration.isFeatureEnabled(Configuration.FEATURE_MAGNETOMETER)) {
			if (!mConfiguration.isFeatureEnabled(TelemetryEvent.MAGNETOMETER)) {
				tripRecorderManager.addProvider(new MultiSamplesSensorProvider(context, sensorManager, Sensor.TYPE_MAGNETIC_FIELD, Recordable.MAG, 10));
			}
		}

		//New telemetry event configuration
		for (TelemetryEvent te : mConfiguration.getTelemetryEvents()) {
			// Sensor type and the int argument here must stay in step with the old-style blocks
			// above (ACC, GYRO, ACC_USER, MAG), with the rate taken from each event.
			switch (te) {
				case SPEED:
					tripRecorderManager.addProvider(new SpeedProvider());
					break;

				case ACCELEROMETER:
					tripRecorderManager.addProvider(
							new MultiSamplesSensorProvider(
									context,
									sensorManager,
									Sensor.TYPE_ACCELEROMETER,
									Recordable.ACC,
									te.getSamplingRate().getValue()));
					break;

				case GYROSCOPE:
					tripRecorderManager.addProvider(
							new MultiSamplesSensorProvider(
									context,
									sensorManager,
									Sensor.TYPE_GYROSCOPE,
									Recordable.GYRO,
									te.getSamplingRate().getValue()));
					break;

				case GRAVITY:
					tripRecorderManager.addProvider(
							new MultiSamplesSensorProvider(
									context,
									sensorManager,
									Sensor.TYPE_GRAVITY,
									Recordable.GRAVITY,
									te.getSamplingRate().getValue()));
					break;

				case USER_ACCELERATION:
					tripRecorderManager.addProvider(
							new MultiSamplesSensorProvider(
									context,
									sensorManager,
									Sensor.TYPE_LINEAR_ACCELERATION,
									Recordable.ACC_USER,
									te.getSamplingRate().getValue()));
					break;

				case MAGNETOMETER:
					tripRecorderManager.addProvider(
							new MultiSamplesSensorProvider(
									context,
									sensorManager,
									Sensor.TYPE_MAGNETIC_FIELD,
									Recordable.MAG,
									te.getSamplingRate().getValue()));
					break;
				// GPS and any other event are handled above or ignored.
				default:
					break;
			}
		}

		//Metadata over all the providers added so far
		if (getConfiguration().isFeatureEnabled(Configuration.FEATURE_DEBUG_MODE)) {
			ArrayList<Provider> providers = tripRecorderManager.getProviders();
			tripRecorderManager.addProvider(new MetadataProvider(providers));
		}
	}

	/**
	 * Notifies only when the drive manager has a started trip and the recorder holds one. The
	 * listener runs while holding mLock.
	 */
	private void updateTripStatus() {
		synchronized (mLock) {
			if (mDriveManager != null && mDriveManager.isTripStarted() &&
					mTripRecorder != null && mTripRecorder.getRecordingTrip() != null) {
				if (mTripLifeCycleClient != null) {
					mTripLifeCycleClient.tripUpdated(mTripRecorder.getRecordingTrip());
				}
			}
		}
	}


	@Override
	public void startTrip() {
		// Sends wakeUp before driving; does nothing when detection is stopped.
		if (mDriveManager != null) {
			mDriveManager.onEventDetected(DriveManager.Event.wakeUp);
			mDriveManager.onEventDetected(DriveManager.Event.driving);
		}
	}

	@Override
	public void stopTrip() {
		if (mDriveManager != null) {
			mDriveManager.onEventDetected(DriveManager.Event.notDriving);
		}
	}

	public void wakeUp() {
		if (mDriveManager != null) {
			mDriveManager.onEventDetected(DriveManager.Event.wakeUp, 3);
		}
	}

	/**
	 * Change to transport mode of the trip.
	 * If the trip can't be modified, return false
	 *
	 * @param transportMode new transport mode
	 * @return true is transport mode is set, false otherwise
	 */
	public boolean setTransportMode(Trip.TransportMode transportMode) {
		synchronized (mLock) {
			// Returns false when nothing is recording.
			if (mTripRecorder != null) {
				return mTripRecorder.setTransportMode(transportMode);
			}
		}

		return false;
	}

}
