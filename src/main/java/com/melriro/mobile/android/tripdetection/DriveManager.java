package com.melriro.mobile.android.tripdetection;

import android.content.Context;

import com.norsatia.android.location.LocationProviderManager;
import com.norsatia.android.timekeeper.TimeKeeper;
import com.melriro.mobile.android.common.Logger;

/**
 * This class implements the drive manager of the library.
 */
public class DriveManager implements EventListener {
    /**
     * Shared logger for the class; the wakeUp branch fetches its own logger inline instead of
     * using this one.
     */
    private static final Logger log = LogKt.getLog();

    /**
     * States of the drive manager.
     */
    enum State {
        inactive,
        rest,
        check,
        drive}

    /**
     * Event types detected in the state machine.
     */
    public enum Event {
        wakeUp,
        driving,
        notDriving,
        deactivation,
        activation
    }

    /** Motion manager */
    protected final MotionManager mMom;

    /** Android context */
    protected final Context mContext;

    /** Start event detector to be used */
    protected final Detector mStartDetector;

    /** Stop event detector */
    protected final Detector mStopDetector;

    /** Callbacks */
    protected InternalTripLifeCycleCallbacks mInternalTripCallbacks;

    /** Drive manager state */
    State state = State.inactive;

    /**
     * Create a new DM and link a motion manager to it
     * @param ctxt Context to be used by Android services
     * @param mom motion manager
     */
    public DriveManager(Context ctxt, MotionManager mom, GTACallbacks callbacks, Configuration config) {
        mContext = ctxt;
        mMom = mom;
        // Register this instance with the motion manager before building the detectors. The
        // detectors also take this instance as their event listener.
        mom.setEventDetector(this);

        if (LocationProviderManager.INSTANCE.getDefaultLocationProvider() == null) {
            LocationProviderManager.INSTANCE.initializeUsingDefaultProvider(ctxt);
        }

        // When this feature is off, both detectors are EmptyDetector. Check and drive then start
        // and stop nothing, and the detectors are never null.
        if (config.isFeatureEnabled(Configuration.FEATURE_START_STOP_DETECTOR_AND_GPS)) {
            DistancePassedDetector dpd = new DistancePassedDetector(config.getMinimumDistanceBeforeAdvertisingTrips(), 100, DistancePassedDetector.Companion.getMODE_DISTANCE());
            // Each of the start and stop detectors gets its own SpeedDetector, as it is its only
            // listener.
            SpeedDetector sd = new SpeedDetector(0, 90000);
            // The boolean passed to ActivityTransitionDetector is false for the start side and
            // true for the stop side.
            Detector  activityStartDetector = config.isFeatureEnabled(Configuration.FEATURE_START_TRANSITION_ACTIVITY) ?
                    new ActivityTransitionDetector(new ActivityProvider(ctxt, callbacks),false) :
                    new StartActivityDetector(ctxt, callbacks, null, new ActivityRecognitionManager(callbacks));
            mStartDetector = new StartDetectorActivityAndGPS(ctxt, null, this, dpd, activityStartDetector , sd);
            Detector activityStopDetector = config.isFeatureEnabled(Configuration.FEATURE_STOP_TRANSITION_ACTIVITY) ?
                    new ActivityTransitionDetector(new ActivityProvider(ctxt, callbacks),true) :
                    new StopActivityDetector(callbacks, null, new ActivityRecognitionManager(callbacks));
            mStopDetector = new StopDetectorActivityAndGPS(config, ctxt, null, this, activityStopDetector , new SpeedDetector(0, 90000));
        } else {
            mStartDetector = new EmptyDetector();
            mStopDetector = new EmptyDetector();
        }
    }

    /**
     * True only in drive. In check, recording has already started but this still returns false.
     */
    public boolean isTripStarted() {
        return state == State.drive;
    }

    public void setInternalTripLifeCycleCallbacks(InternalTripLifeCycleCallbacks callbacks) {
        mInternalTripCallbacks = callbacks;
    }

    /**
     * Start the drive manager by transitioning to the rest state.
     */
    public void start() {
        // transitionTo does not skip same-state moves. Calling start() while already at rest
        // re-runs the rest exit and entry, which fires tripStopped(false) again and restarts the
        // motion manager.
        transitionTo(State.rest);
    }

    public void stop() {
        // Calling this while already inactive re-runs the inactive entry, so the detectors and the
        // motion manager are stopped again and tripStopped(false) fires again.
        transitionTo(State.inactive);
    }

    /**
     * EventListener implementation to receive Detector events
     *
     * @param event     Detected event.
     * @param confidence Confidence code, or 0; for wakeUp it selects the time to wait in the check state.
     */
    @Override
    public void onEventDetected(final Event event, final int confidence) {
        receivedEvent(event, confidence);
    }

    @Override
    public void onEventDetected(DriveManager.Event event) {
        receivedEvent(event, 0);
    }

    @Override
    public void onDetectorUpdated() {

    }

    /**
     * Handles received events in the state event. Depending on the current state and the given event,
     * transition to a new state or don't do anything.
     *
     * @param event Event that has been received.
     */
    public void receivedEvent(Event event, int confidence) {
        // Transition table: activation goes inactive to check, skipping rest. Deactivation goes
        // from any state to inactive. Driving goes only check to drive. WakeUp goes only rest to
        // check. NotDriving goes check or drive to rest. Every other pair is ignored.
        switch (event) {
            case activation:
                if (state == State.inactive) {
                    log.d("DRIVE MANAGER STATE TRANSITION: \"" + state.name() + "\" --> \"check\" due to \"activation\" event");
                    transitionTo(State.check);
                }
                break;

            case deactivation:
                if (state != State.inactive) {
                    log.d("DRIVE MANAGER STATE TRANSITION: \"" + state.name() + "\" --> \"inactive\" due to \"deactivation\" event");
                    transitionTo(State.inactive);
                }
                break;

            case driving:
                if (state == State.check) {
                    log.d("DRIVE MANAGER STATE TRANSITION: \"" + state.name() + "\" --> \"drive\" due to \"driving\" event");
                    transitionTo(State.drive);
                }
                break;

            case wakeUp:
                if (state == State.rest) {
                    // 0 means no time to wait in check; a nonzero value is logged.
                    if (confidence != 0) {
                        LogKt.getLog().i("WakeUp event with time to wait in check state; " + confidence);
                    }
                    LogKt.getLog().d("DRIVE MANAGER STATE TRANSITION: " + state.name() + " --> \"check\" due to \"wakeUp\" event");
                    // confidence is boxed into eventData and reaches mStartDetector.start on check
                    // entry. It is the only event that carries data there.
                    transitionTo(State.check, confidence);
                }
                break;

            case notDriving:
                if (state == State.check) {
                    log.d("DRIVE MANAGER STATE TRANSITION: \"" + state.name() + "\" --> \"rest\" due to \"notDriving\" event");
                    transitionTo(State.rest);
                } else if (state == State.drive) {
                    log.d("DRIVE MANAGER STATE TRANSITION: \"" + state.name() + "\" --> \"rest\" due to \"notDriving\" event");
                    transitionTo(State.rest);
                }
                break;
        }
    }

    /**
     * Transition to a new state. This will call the entry and exit methods.
     *
     * @param newState New state.
     */
    synchronized public void transitionTo(State newState, Object... eventData) {
        // Exit runs while state still holds the old value. Drive to rest therefore reports
        // tripStopped(true) from the drive exit, then tripStopped(false) from the rest entry.
        onExit(state);
        state = newState;
        onEntry(state, eventData);
    }

    /**
     * Call methods for the state entry.
     *
     * @param state State.
     */
    public void onEntry(State state, Object... eventData) {
        switch (state) {
            case inactive:
                log.d("Just entered the inactive state");
                if (mStopDetector != null) {
                    mStopDetector.stop(mContext);
                }
                if (mStartDetector != null) {
                    mStartDetector.stop(mContext);
                }
                if (mMom != null) {
                    mMom.stop(mContext, System.currentTimeMillis());
                }
                // Callbacks stay null until setInternalTripLifeCycleCallbacks is called, so early
                // transitions notify nobody.
                if (mInternalTripCallbacks != null)
                    mInternalTripCallbacks.tripStopped(false);
                break;

            case rest:
                log.d("Just entered the rest state");
                if (mInternalTripCallbacks != null)
                    mInternalTripCallbacks.tripStopped(false);
                // As we come to rest, the assumption is that the trip has stopped - reset and start detecting MoM
                log.i("Going into rest, resetting MoM");
                if (mMom != null) {
                    // The motion manager is restarted on every rest entry, including after a
                    // failed check.
                    mMom.start(mContext, TimeKeeper.getTimeTracker().currentTimeMillis());
                }
                break;

            case check:
                log.d("Just entered the check state");
                if (mStartDetector != null) {
                    // eventData is empty when check is entered via activation.
                    mStartDetector.start(mContext, TimeKeeper.getTimeTracker().currentTimeMillis(),  eventData);
                }
                if (mInternalTripCallbacks != null)
                    mInternalTripCallbacks.recordingStarted();
                break;

            case drive:
                log.d("Just entered the drive state");
                if (mStopDetector != null) {
                    mStopDetector.start(mContext, System.currentTimeMillis());
                }
                if (mInternalTripCallbacks != null)
                    mInternalTripCallbacks.tripStarted();
                break;
        }
    }

    /**
     * Call methods for the state exit.
     *
     * @param state State.
     */
    public void onExit(State state) {
        // Only check and drive have exit work; each stops the detector its entry started.
        switch (state) {
            case inactive:
                log.d("About to leave the inactive state");
                break;

            case rest:
                log.d("About to leave the rest state");
                break;

            case check:
                log.d("About to leave the check state");
                if (mStartDetector != null) {
                    mStartDetector.stop(mContext);
                }
                break;

            case drive:
                log.d("About to leave the drive state");
                if (mStopDetector != null) {
                    mStopDetector.stop(mContext);
                }
                // The only place tripStopped(true) is sent.
                if (mInternalTripCallbacks != null)
                    mInternalTripCallbacks.tripStopped(true);
                break;
        }
    }

    public MotionManager getMotionManager() {
        return mMom;
    }
}
