/*
 * Base for detectors that react to activity recognition broadcasts. start records the start time
 * and registers a receiver for the subclass's getIntentFilter actions. Each broadcast is reduced
 * to one most probable DetectedActivity, taken either from an ActivityRecognitionResult or from
 * two int extras, and handed to the subclass's handleActivityRecognition. stop unregisters that
 * receiver and clears pending handler work through stopTimer. Subclasses report events through
 * eventDetected and use logging helpers that read the last fix of the default location provider.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;

import com.norsatia.android.location.LocationProvider;
import com.norsatia.android.location.LocationProviderManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melriro.mobile.android.common.Logger;

import java.util.List;

/**
 * Base class for activity recognition detector.
 * 
 */
public abstract class ActivityDetector extends Detector {

	private static final Logger log = LogKt.getLog();

	/**
	 * Kept in metres per second, the unit Location.getSpeed reports, so the two can be compared
	 * without conversion.
	 */
	protected final static int VEHICLE_LOW_SPEED_THRESHOLD_MS = 5; //5m/s = 18km/h
	protected final static int VEHICLE_HIGH_SPEED_THRESHOLD_MS = 15; //15m/s = 54km/h

	public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
	public static final String EXTRA_ACTIVITY_CONF = "activity_confidence";
	
	protected ActivityRecognitionManager mActivityRecognition;
	
	protected BroadcastReceiver mReceiver;
	protected final GTACallbacks mCallbacks;
	
	static final int LOW_ACTIVITY_VALUE_THRESHOLD = 20;
	static final int MEDIUM_ACTIVITY_VALUE_THRESHOLD = 45;
	static final int HIGH_ACTIVITY_VALUE_THRESHOLD = 65;
			
	/**
	 * Set by start. logCurrentSpeed ignores fixes whose time is not later than this, so it must be
	 * on the same millisecond clock as Location.getTime.
	 */
	protected long mStartTime;

	public ActivityDetector(
			GTACallbacks callbacks,
			EventListener listener, 
			ActivityRecognitionManager activity) {
		mEventListener = listener;
		mActivityRecognition = activity;
		mCallbacks = callbacks;
		
	}
	
	@Override
	public void start(final Context context, long startTime, Object... objects) {
		
		mStartTime = startTime;
				
		// Created anew on each start and held in mReceiver, so stop can unregister this same
		// instance.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				log.d("ReceiverDetector receiver intent " + intent.getAction());
				
				// extractResult returns null when the intent carries no recognition result, and
				// that selects the extras fallback below.
				ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

				// Stays null on the extras path, so handleActivityRecognition implementations must
				// accept a null list.
				List<DetectedActivity> activities = null;
				
				DetectedActivity mostProbableActivity = null;

				//fallback to the activity extras of the intent
				if (result == null) {
					// Both extras default to -1, so a broadcast missing either one yields no
					// activity and is dropped.
					int act = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, -1);
					int conf = intent.getIntExtra(EXTRA_ACTIVITY_CONF, -1);
					if (act != -1 && conf != -1) {
						mostProbableActivity = new DetectedActivity(act, conf);
					}
				} else {
					activities = result.getProbableActivities();
					mostProbableActivity = result.getMostProbableActivity();
				}

				if (mostProbableActivity != null) {
					handleActivityRecognition(context, mostProbableActivity, activities);
				}
			}

		};

		// RECEIVER_NOT_EXPORTED exists from API 33 and limits the receiver to broadcasts from this
		// app. Earlier versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mReceiver, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mReceiver, getIntentFilter());
		}

	}

	@Override
	public void stop(Context context) {
		
		if (mReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered with that Context. The exception is only logged, so stop still clears the
			// field and stops the timer.
			try {
				context.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				log.e(e.getMessage());
			}
			
			mReceiver = null;
		}
		
		stopTimer();
		
	}
	
	/**
	 * Return the current activity recognition friendly name for event logging
	 */
	protected String activityTypeFriendlyName(DetectedActivity activity) {
		// Null and any type not listed, including UNKNOWN, keep "unknown". ON_FOOT and WALKING
		// both give "walking", and IN_VEHICLE gives "automotive".
		String ret = "unknown";

		if (activity == null)
			return ret;

		switch (activity.getType()) {
		case DetectedActivity.IN_VEHICLE:
			ret = "automotive";
			break;
		case DetectedActivity.ON_BICYCLE:
			ret = "cycling";
			break;
		case DetectedActivity.ON_FOOT:
		case DetectedActivity.WALKING:
			ret = "walking";
			break;
		case DetectedActivity.RUNNING:
			ret = "running";
			break;
		case DetectedActivity.STILL:
			ret = "stationary";
			break;
		case DetectedActivity.TILTING:
			ret = "Tiling";
			break;
		case DetectedActivity.UNKNOWN:
		default:
			break;
		}

		return ret;
	}
	
	
	/**
	 * Logs the activity name, its confidence and the speed under a START or STOP label. Nothing is
	 * logged when the provider, the fix or its speed is missing. mostProbableActivity must be
	 * non-null because its confidence is read directly.
	 */
	protected void logCurrentSpeed(Context context, boolean isStart, DetectedActivity mostProbableActivity) {
		LocationProvider locationProvider = LocationProviderManager.INSTANCE.getDefaultLocationProvider();
		if (locationProvider != null){
			Location lastKnownLocation = locationProvider.getLastKnownLocation();
			if (lastKnownLocation != null) {
				// only locations newer than the detector start are logged
				if (lastKnownLocation.getTime() > mStartTime
						&& lastKnownLocation.hasSpeed()) {
					String msg = "Checking for "
							+ (isStart ? "START" : "STOP")
							+ " with activity "
							+ activityTypeFriendlyName(mostProbableActivity)
							+ " with probability "
							+ mostProbableActivity.getConfidence()
							+ " and speed "
							+ lastKnownLocation.getSpeed() + "m/s";
					
					LogKt.getLog().d(msg);
				}
			}
		}
	}
	
	/**
	 * Logs the last known latitude and longitude at info level. Unlike logCurrentSpeed, it makes
	 * no age check against mStartTime.
	 */
	protected void logLocationCoordinates() {
		LocationProvider locationProvider = LocationProviderManager.INSTANCE.getDefaultLocationProvider();
		if (locationProvider != null){
			Location lastKnownLocation = locationProvider.getLastKnownLocation();
			if (lastKnownLocation != null) {
				String msg = "Activity detector detector STOP at " + lastKnownLocation.getLatitude() + ", " + lastKnownLocation.getLongitude();
				LogKt.getLog().i(msg);
			}
		}
	}
	
	
	protected abstract IntentFilter getIntentFilter();
	
	/**
	 * Called from the receiver's onReceive for each broadcast that yields a most probable
	 * activity. activities is null when the activity came from the intent extras.
	 */
	protected abstract void handleActivityRecognition(
			Context context, 
			DetectedActivity mostProbableActivity, 
			List<DetectedActivity> activities);

	/**
	 * Forwards the event to mEventListener with a fixed second argument of 50, and does nothing
	 * when there is no listener.
	 */
	protected void eventDetected(DriveManager.Event event) {
		if (mEventListener != null) {
			mEventListener.onEventDetected(event, 50);
		}
	}

	@Override
	protected void stopTimer() {
		// Holding mLock, removeCallbacksAndMessages(null) drops every pending callback and message
		// on handler, not just those with one token.
		synchronized(mLock) {
			handler.removeCallbacksAndMessages(null);			
			
		}
	}
}
