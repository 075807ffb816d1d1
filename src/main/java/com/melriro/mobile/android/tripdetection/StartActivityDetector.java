/*
 * Detects a trip start from activity recognition. start resets the state and requests updates
 * through a broadcast PendingIntent. Each report is then checked against confidence thresholds
 * that loosen as the last fix's speed rises. A qualifying IN_VEHICLE report raises one driving
 * event, and no more until reset. stop cancels the updates with an equal PendingIntent and resets.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.norsatia.android.location.LocationProvider;
import com.norsatia.android.location.LocationProviderManager;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

/**
 * The start-side mirror of {@link StopActivityDetector}: reports driving once an IN_VEHICLE report
 * is confident enough. The confidence needed falls as the current speed rises: 65 at any speed, 45
 * from 5 m/s, 20 from 15 m/s. It stays driving until reset.
 */
class StartActivityDetector extends ActivityDetector {

    /**
     * Reuses StartDetectorActivityAndGPS's action string, so the filter and the PendingIntent here
     * carry that same action.
     */
    public static final String INTENT_ACTION = StartDetectorActivityAndGPS.INTENT_ACTION;

    protected boolean mIsDriving;

    public StartActivityDetector(Context context, GTACallbacks gtaCallback, EventListener eventListener, ActivityRecognitionManager activityRecognitionManager) {
        super(gtaCallback, eventListener, activityRecognitionManager);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION);
        return filter;
    }

    protected PendingIntent getActivityRecognitionPendingIntent(Context aContext) {
        Intent intent = new Intent(INTENT_ACTION);
        // The action and request code 0 are the same on every call, so stop builds a PendingIntent
        // equal to the one start registered, and the removal can match it. FLAG_UPDATE_CURRENT
        // reuses that existing intent.
        return PendingIntent.getBroadcast(aContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void start(Context aContext, long previousTimeout, Object... params) {
        super.start(aContext, previousTimeout, params);
        // Reset before updates are requested, so the first report never sees a driving flag left
        // from an earlier run.
        reset();
        mActivityRecognition.startActivityRecognition(aContext, getActivityRecognitionPendingIntent(aContext));
    }

    @Override
    public void stop(Context aContext) {
        super.stop(aContext);
        mActivityRecognition.stopActivityRecognition(aContext, getActivityRecognitionPendingIntent(aContext));
        // Reset last, leaving the detector not driving after stop.
        reset();
    }

    @Override
    protected void handleActivityRecognition(Context aContext, DetectedActivity lastActivity, List<DetectedActivity> activities) {
        LogKt.getLog().d("StartDetector " + this.toString());

        logCurrentSpeed(aContext, true, lastActivity);
        // Stored for every report, not only IN_VEHICLE ones, so getConfidence gives the newest
        // report's value.
        confidence = lastActivity.getConfidence();

        if (lastActivity.getType() == DetectedActivity.IN_VEHICLE && !mIsDriving) {
            // Speed is read only for an IN_VEHICLE report while not yet driving.
            float speed = currentSpeed();
            // Each looser confidence threshold is paired with a speed floor. A report below the
            // high threshold can therefore still pass when the vehicle is moving fast enough.
            if (confidence >= HIGH_ACTIVITY_VALUE_THRESHOLD
                    || (confidence >= MEDIUM_ACTIVITY_VALUE_THRESHOLD && speed >= VEHICLE_LOW_SPEED_THRESHOLD_MS)
                    || (confidence >= LOW_ACTIVITY_VALUE_THRESHOLD && speed >= VEHICLE_HIGH_SPEED_THRESHOLD_MS)) {
                // Set before the event is raised, so later reports cannot raise driving again
                // until reset.
                mIsDriving = true;
                eventDetected(DriveManager.Event.driving);
            }
        }

        // Called for every report, whether or not it changed the state.
        if (mEventListener != null) {
            mEventListener.onDetectorUpdated();
        }
    }

    /**
     * Speed of the newest fix taken since this detector started, or 0 without one.
     */
    private float currentSpeed() {
        LocationProvider provider = LocationProviderManager.INSTANCE.getDefaultLocationProvider();
        Location location = provider != null ? provider.getLastKnownLocation() : null;
        // A fix not newer than mStartTime, or one without a speed, counts as 0. A speed from
        // before this start therefore cannot loosen the threshold.
        if (location != null && location.getTime() > mStartTime && location.hasSpeed()) {
            return location.getSpeed();
        }
        return 0f;
    }

    @Override
    public void reset() {
        super.reset();
        mIsDriving = false;
        confidence = LOW;
    }

    @Override
    public boolean isDriving() {
        return mIsDriving;
    }

    @Override
    protected int getConfidence() {
        return confidence;
    }
}
