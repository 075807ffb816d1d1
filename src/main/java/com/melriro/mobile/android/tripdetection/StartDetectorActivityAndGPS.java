/*
 * Decides when a trip starts by combining a speed detector, an activity detector and an optional
 * minimum-distance detector, all of which report back to this object as their listener. start arms
 * a notDriving fallback timer and then starts the sub-detectors. Event callbacks and distance
 * changes funnel into handleDetectorUpdate, which emits a driving event only when speed and
 * activity both report driving and the distance has been passed, if a distance detector exists.
 * While no start is found, the timer decides: it keeps rearming as long as speed still reads as
 * driving, and otherwise the base class handles the timeout.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;
import android.util.Log;

import com.melriro.mobile.android.common.Logger;

import java.util.Locale;

class StartDetectorActivityAndGPS extends Detector implements EventListener, DrivingListener {

    public static final String INTENT_ACTION = "c.i.gta.activityRecognitionUpdatesStartDetector";
    private static final boolean SPEED_DETECTOR_VALIDITY_CHECK = true;

    protected final DistancePassedDetector mMinimumDistanceDetector;

    protected int highSpeedCount;

    protected static final long TIME_OUT = 30 * 1000;

    protected static final long SPEED_MODE_TTL = 90 * 1000;

    Logger log = LogKt.getLog();

    public StartDetectorActivityAndGPS(Context context,
                                       GTACallbacks gtaCallback,
                                       EventListener eventListener,
                                       DistancePassedDetector minimumDistanceDetector,
                                       Detector activityDetector,
                                       SpeedDetector speedDetector) {
        mEventListener = eventListener;
        mSpeedDetector = speedDetector;
        mActivityDetector = activityDetector;
        // Registering as listener on both detectors routes their events into onEventDetected. A
        // null distance detector is allowed and is later treated as already passed.
        mSpeedDetector.setDetectorListener(this);
        // State 0 here matches reset(0), so a fresh start detector and a reset one begin from the
        // same speed state.
        mSpeedDetector.setInitialState(0);
        mActivityDetector.setDetectorListener(this);
        mMinimumDistanceDetector = minimumDistanceDetector;
        if (mMinimumDistanceDetector!=null) {
            mMinimumDistanceDetector.addDrivingListener(this);
        }

    }

    protected SpeedDetector getSpeedDetector() {return mSpeedDetector;}

    @Override
    public void start(Context aContext, long previousTimeout, Object... params) {
        log.d("Starting StartDetector");

        long timeOut = TIME_OUT;
        // A single Integer confidence picks the timeout: 3 gives 5 × 30 s = 150 s, 2 gives 60 s,
        // and any other value keeps 30 s. The same params are still forwarded to every
        // sub-detector below.
        if (params != null && params.length == 1) {
            // parameters should be safely convertible to int, but let's try to be safe
            try {
                int confidence = (Integer) params[0];
                switch(confidence) {
                    case 3:
                        timeOut = 5 * TIME_OUT;
                        break;
                    case 2:
                        timeOut = 2 * TIME_OUT;
                }
            }
            catch (ClassCastException ex) {
                log.e("Start detector failed to cast provided parameters, falling back to default time out");
            }
        }

        startTimer(timeOut);

        mSpeedDetector.start(aContext, previousTimeout, params);
        // Clears the last driving-speed time after the speed detector has started, so a time left
        // from an earlier run is not carried into this one.
        mSpeedDetector.mLastDrivingSpeedEventTime = 0L;

        mActivityDetector.start( aContext,  previousTimeout, params);

        if (mMinimumDistanceDetector != null) {
            mMinimumDistanceDetector.start(aContext, previousTimeout, params);
        }

    }

    @Override
    public void stop(Context aContext){
        // The timer is stopped first, so no notDriving timeout fires while the sub-detectors are
        // being shut down and reset.
        stopTimer();

        mSpeedDetector.stop(aContext);

        mActivityDetector.stop(aContext);

        if (mMinimumDistanceDetector != null) {
            mMinimumDistanceDetector.stop(aContext);
        }

        reset();
    }

    @Override
    protected void startTimer(long tripDetectorTimeOutMillis)
    {
        LogKt.getLog().d(String.format(Locale.US, "Starting StartDetector timer with %d", tripDetectorTimeOutMillis));
        // Every timeout armed by this class is a notDriving fallback; callers only vary its
        // length.
        startFallbackTimer(DriveManager.Event.notDriving, tripDetectorTimeOutMillis);
    }

    private boolean isDrivingSpeedValid() {
        return mSpeedDetector.isDriving();
    }

    protected void handleDetectorUpdate() {
        // All three must hold at once. For example, if speed and activity both report driving but
        // the distance is not yet passed, nothing is emitted until the distance detector calls
        // onDrivingStateChanged.
        if (isDrivingSpeedValid() && mActivityDetector.isDriving() && (mMinimumDistanceDetector == null || mMinimumDistanceDetector.isDistancePassed())) {
            if (mEventListener != null) {
                log.d("START DETECTED ... due to satisfied \"activity\" or \"speed\" requirements at location " );
                mEventListener.onEventDetected(DriveManager.Event.driving);
            }
        }

        if (isDrivingSpeedValid()){
            Log.e("EarlyWild", "DrivingSpeedValid");
        }

        if (mActivityDetector.isDriving()){
            Log.e("EarlyWild", "Activity detector == Driving");
        }

        if (mMinimumDistanceDetector != null && mMinimumDistanceDetector.isDistancePassed()){
            Log.e("EarlyWild", "Min DistPassed == true");
        }
    }

    @Override
    protected void reset(){
        // The speed detector goes back to state 0, the same value the constructor set.
        highSpeedCount = 0;
        mSpeedDetector.reset(0);
        mActivityDetector.reset();
        if (mMinimumDistanceDetector != null) {
            mMinimumDistanceDetector.reset();
        }
    }

    @Override
    protected void onTimeout(DriveManager.Event e) {

        // While speed still reads as driving, the start is not abandoned: the fallback is rearmed
        // for another 30 s and the base timeout handling is skipped.
        if(isDrivingSpeedValid()) {
            startFallbackTimer(DriveManager.Event.notDriving, 30 * 1000);
        }
        else {
            super.onTimeout(e);
        }

    }


    /**
     * The confidence value is not used. A driving event from either detector extends the wait to
     * 60 s and then re-checks whether all start conditions hold.
     */
    @Override
    public void onEventDetected(DriveManager.Event e, int confidence) {
        if (e == DriveManager.Event.driving){
            startTimer(TIME_OUT * 2);
        }
        handleDetectorUpdate();
    }


    @Override
    public void onEventDetected(DriveManager.Event e) {
        if (e == DriveManager.Event.driving){
            startTimer(TIME_OUT * 2);
        }
        handleDetectorUpdate();
    }


    @Override
    public void onDetectorUpdated() {
        // Right now - do nothing
    }


    @Override
    public void onDrivingStateChanged() {
       // Called by the minimum-distance detector, so a change in its distance state re-evaluates
       // the start conditions.
       handleDetectorUpdate();
    }
}
