/*
 * Decides when a trip ends by combining an activity detector and a speed detector, both reporting
 * to this object as their listener. start launches them and arms a 4-minute notDriving fallback
 * timer. Events restart that timer, and updates may restart it. Both then go through
 * handleDetectorUpdate, which stops the timer and emits notDriving once the activity and speed
 * readings agree the trip is over. If the timer fires while speed still reads as driving, it is
 * rearmed instead of ending the trip. Quick speed stop lets speed alone end the trip even while
 * activity still reports driving.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norsatia.android.timekeeper.TimeKeeper;

class StopDetectorActivityAndGPS extends Detector implements EventListener{

    public static final String INTENT_ACTION = "c.i.gta.activityRecognitionUpdatesStopDetector";
    protected static final long TIME_OUT = 4 * 60 * 1000;
    protected static final long SPEED_MODE_TTL = 2 * 60 * 1000;
    @Deprecated
    protected int mSpeedMode = 0;
    public boolean useQuickSpeedStop = false;
    long timerResetAntiSpam = 10 * 1000;

    private LocationStateDetector mLocationStateDetector;
    private Context mContext;


    /**
     * This constructor always enables quick speed stop and leaves the speed detector's initial
     * state and last driving-speed time untouched.
     */
    public StopDetectorActivityAndGPS(Context context,
                                      GTACallbacks gtaCallback,
                                      EventListener eventListener,
                                      Detector activityDetector,
                                      SpeedDetector speedDetector)
    {
        mEventListener = eventListener;
        mActivityDetector = activityDetector;
        mActivityDetector.setDetectorListener(this);
        mSpeedDetector = speedDetector;
        mSpeedDetector.setDetectorListener(this);
        mContext = context;
        useQuickSpeedStop = true;
    }
    public StopDetectorActivityAndGPS(Configuration config, Context context,
                                      GTACallbacks gtaCallback,
                                      EventListener eventListener,
                                      Detector activityDetector,
                                      SpeedDetector speedDetector)
    {
        mEventListener = eventListener;
        mActivityDetector = activityDetector;
        mActivityDetector.setDetectorListener(this);
        mSpeedDetector = speedDetector;
        mSpeedDetector.setDetectorListener(this);
        // State 1 matches the value reset uses, and the last driving-speed time is stamped with
        // the current time at construction.
        mSpeedDetector.setInitialState(1);
        mSpeedDetector.setLastDrivingSpeedEventTime(TimeKeeper.getTimeTracker().currentTimeMillis());
        mContext = context;
        // FEATURE_EXPERIMENTAL_SPEED_STOP turns quick stop on. A null configuration leaves it off.
        final boolean useQuickBySettings = (config != null && config.isFeatureEnabled(Configuration.FEATURE_EXPERIMENTAL_SPEED_STOP));
        if (useQuickBySettings){
            useQuickSpeedStop = true;
        }
    }

    @Override
    public void start(Context aContext, long previousTimeout, Object... params) {

        LogKt.getLog().d("Starting StopDetector");

        mActivityDetector.start(aContext, previousTimeout, params);

        mSpeedDetector.start(aContext, previousTimeout, params);

        startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);

        LocationManager locationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationStateDetector != null) {
            mLocationStateDetector.start(aContext, previousTimeout, locationManager);
        }

    }

    @Override
    public void stop(Context aContext) {
        // The timer is stopped before the sub-detectors, so the fallback cannot fire during
        // shutdown.
        stopTimer();

        mSpeedDetector.stop(aContext);

        mActivityDetector.stop(aContext);

        if (mLocationStateDetector != null) {
            mLocationStateDetector.stop(aContext);
        }

        reset();
    }

    private void sendTripEndEvent(){
        LogKt.getLog().i("STOP DETECTED ... due to satisfied \"speed\" and \"activity\" requirements at location null");
        LogKt.getLog().i("STOP activity confidence " + mActivityDetector.getConfidence() + " of driving " + mActivityDetector.isDriving());
        if (mEventListener != null) {
            mEventListener.onEventDetected(DriveManager.Event.notDriving);
        }
    }

    protected void handleDetectorUpdate() {
        // With activity not driving, the trip ends once speed is also not driving. For example,
        // activity confidence 20 with speed not driving ends it, while confidence 80 with speed
        // driving does nothing. With activity still driving, only quick speed stop can end it, and
        // it needs low speed and a speed confidence of at least 100.
        if (!mActivityDetector.isDriving()) {
            if (mActivityDetector.getConfidence() > 20) {
                if (!mSpeedDetector.isDriving()) {
                    stopTimer();
                    sendTripEndEvent();
                }
            }
            else if ((mActivityDetector.getConfidence() == 100) ||
                    !mSpeedDetector.isDriving()) {
                stopTimer();
                sendTripEndEvent();
            }
        }
        else {
            if (useQuickSpeedStop) {
                if (!mSpeedDetector.isDriving()
                        && mSpeedDetector.getConfidence() >= 100) { // if speed detector is low and driving confidence is already at max
                    LogKt.getLog().i("Low confidence in trip stopped ");
                    stopTimer();
                    sendTripEndEvent();
                }
            }
        }
    }

    @Override
    protected void onTimeout(DriveManager.Event e) {
        // If speed is still driving, the end is postponed by another full TIME_OUT. The base
        // timeout handling runs only once speed has stopped.
        if (!mSpeedDetector.isDriving()) {
            super.onTimeout(e);
        } else {
            startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);
        }
    }

    @Override
    protected void reset(){
        mActivityDetector.reset();
        // The speed detector returns to state 1, unlike the start detector, which uses 0.
        mSpeedDetector.reset(1);
        mSpeedMode = 1;
    }

    @Override
    public void onEventDetected(DriveManager.Event e, int confidence){
        // Any event restarts the full 4-minute fallback before re-evaluating, whatever its type or
        // confidence.
        startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);
        handleDetectorUpdate();
    }

    @Override
    public void onEventDetected(DriveManager.Event e){
        startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);
        handleDetectorUpdate();
    }

    @Override
    public void onDetectorUpdated() {
        // restart the fallback timer only within the anti-spam window and while a detector still reports driving
        if (nextTimeoutTime + timerResetAntiSpam > TimeKeeper.getTimeTracker().currentTimeMillis()) {
            if (mActivityDetector.isDriving() || mSpeedDetector.isDriving()) {
                startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);
            }
        }
        handleDetectorUpdate();
    }

    protected String getLocationCoordinates(Location aLocation) {
        // Returns "lat, lng" text, or null when no location is given.
        String locAsString = null;
        if(aLocation != null) {
            locAsString = aLocation.getLatitude() + ", " + aLocation.getLongitude();
        }
        return locAsString;
    }
}
