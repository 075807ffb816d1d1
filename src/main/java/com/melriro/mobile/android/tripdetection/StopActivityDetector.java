/*
 * Detects the end of a trip from activity-recognition updates by building a score of non-driving
 * activities and reporting notDriving with a confidence once the score reaches EVENT_GOAL. Each
 * recognised activity either resets the score (in a vehicle), adds a weight (22 for on foot,
 * walking or running; 1 for still or tilting), or leaves it alone. It also sets the confidence
 * passed with the event. Repeats of the same activity are scaled by the time since the previous
 * one. A fallback timer, rearmed on each known activity, pushes the score to the goal when it
 * fires. isDriving stays true until the goal is reached.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norsatia.android.timekeeper.TimeKeeper;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

class StopActivityDetector extends ActivityDetector {

    public static final String INTENT_ACTION = "c.i.gta.activityRecognitionUpdatesStopDetector";
    protected static final long TIME_OUT = 4 * 60 * 1000;
    protected static final int walkingEventWeight = 22;
    protected static final int otherEventWeight = 1;
    protected static final int EVENT_GOAL = 24;

    protected int countOfConsecutiveNonAutomotiveActivities;
    protected DetectedActivity mLastDetectedActivity;
    protected long mLastDetectedActivityTime;


    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION);
        return filter;
    }

    public StopActivityDetector(GTACallbacks gtaCallback, EventListener eventListener, ActivityRecognitionManager activityRecognitionManager) {
        super(gtaCallback, eventListener, activityRecognitionManager);
    }

    protected PendingIntent getActivityRecognitionPendingIntent(Context aContext) {
        Intent intent = new Intent(INTENT_ACTION);
        // The same action, request code 0 and FLAG_UPDATE_CURRENT yield a matching PendingIntent
        // in start and stop, so stop can cancel the updates that start requested.
        return PendingIntent.getBroadcast(aContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void start(Context aContext, long previousTimeout, Object... params) {
        super.start(aContext, previousTimeout, params);
        // reset runs after the base start, so a detector reused across trips begins with a zero
        // score, no previous activity and confidence 100.
        reset();
        mActivityRecognition.startActivityRecognition(aContext, getActivityRecognitionPendingIntent(aContext));
    }

    @Override
    public void stop(Context aContext) {
        super.stop(aContext);
        mActivityRecognition.stopActivityRecognition(aContext, getActivityRecognitionPendingIntent(aContext));
        reset();
    }

    @Override
    protected void handleActivityRecognition(Context aContext, DetectedActivity lastActivity, List<DetectedActivity> activities) {
        LogKt.getLog().d("StopDetector " + this.toString());

        if(lastActivity != null) {
            logCurrentSpeed(aContext, false, lastActivity);
        }

        // update or created a counter that allows us to "fail" if a certain number of activities that signal "the user has stopped"
        // occur enough times within a certain time frame
        if (lastActivity != null) {
            // UNKNOWN only raises the confidence by one and neither scores nor rearms the timer.
            // Unlisted types change nothing here but still rearm it below.
            confidence = lastActivity.getConfidence();

            switch (lastActivity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    // reset ... because we may be driving
                    countOfConsecutiveNonAutomotiveActivities = 0;
                    break;
                case DetectedActivity.ON_FOOT:
                    // The weight of 22 is just under EVENT_GOAL 24, so one walking-type report
                    // alone never ends the trip, but two in a row do (44).
                    countOfConsecutiveNonAutomotiveActivities += weightedIncreaseBasedOnTime(walkingEventWeight,
                            TimeKeeper.getTimeTracker().currentTimeMillis() - mLastDetectedActivityTime, lastActivity, mLastDetectedActivity);
                    // Confidence here can exceed 100; for example, 90 + 20 = 110.
                    confidence = lastActivity.getConfidence() + 20;
                    break;
                case DetectedActivity.STILL:
                    // Still and tilting add 1 each, so without time scaling 24 such reports are
                    // needed. A repeat of the same type after 90 s counts as 4.
                    countOfConsecutiveNonAutomotiveActivities += weightedIncreaseBasedOnTime(otherEventWeight,
                            TimeKeeper.getTimeTracker().currentTimeMillis() - mLastDetectedActivityTime, lastActivity, mLastDetectedActivity);
                    confidence = 20;
                    break;
                case DetectedActivity.UNKNOWN:
                    confidence++;
                    break;
                case DetectedActivity.TILTING:
                    countOfConsecutiveNonAutomotiveActivities += weightedIncreaseBasedOnTime(otherEventWeight,
                            TimeKeeper.getTimeTracker().currentTimeMillis() - mLastDetectedActivityTime, lastActivity, mLastDetectedActivity);
                    confidence = 20;
                    break;
                case DetectedActivity.WALKING:
                    countOfConsecutiveNonAutomotiveActivities += weightedIncreaseBasedOnTime(walkingEventWeight,
                            TimeKeeper.getTimeTracker().currentTimeMillis() - mLastDetectedActivityTime, lastActivity, mLastDetectedActivity);
                    confidence = lastActivity.getConfidence() + 20;
                    break;
                case DetectedActivity.RUNNING:
                    countOfConsecutiveNonAutomotiveActivities += weightedIncreaseBasedOnTime(walkingEventWeight,
                            TimeKeeper.getTimeTracker().currentTimeMillis() - mLastDetectedActivityTime, lastActivity, mLastDetectedActivity);
                    confidence = lastActivity.getConfidence() + 20;
                    break;
                default:
                    // other types - do not do anything else
                    break;
            }

            if (lastActivity.getType() != DetectedActivity.UNKNOWN) {
                // Only recognised activities rearm the 4-minute fallback, so a stream of UNKNOWN
                // reports lets it run out.
                startFallbackTimer(DriveManager.Event.notDriving, TIME_OUT);
            }

            // stop if we detected "non-driving" behaviour often enough
            if(countOfConsecutiveNonAutomotiveActivities >= EVENT_GOAL) {
                // The score is not cleared here, so isDriving stays false until an in-vehicle
                // report or reset.
                logLocationCoordinates();
                stopTimer();
                if (mEventListener != null) {
                    mEventListener.onEventDetected(DriveManager.Event.notDriving, confidence);
                }
            }

        }
        // Time and activity are recorded even when the activity is null. This makes the next
        // report unweighted, because weighting needs a previous activity.
        mLastDetectedActivityTime = TimeKeeper.getTimeTracker().currentTimeMillis();
        mLastDetectedActivity = lastActivity;
        if (mEventListener != null) {
            mEventListener.onDetectorUpdated();
        }
    }

    protected int weightedIncreaseBasedOnTime(int sourceCount, long timeDelta,
                                              DetectedActivity currentActivity, DetectedActivity lastActivity) {
        int weightedCount = sourceCount;

        // has the activity type changed?  if not, then we will scale this activity's effect by time (i.e, count this event as two events, or three...)
        if (lastActivity != null && lastActivity.getType() == currentActivity.getType()) {
            weightedCount = timeWeigh(sourceCount, timeDelta);
        }

        return weightedCount;
    }

    protected int timeWeigh(int sourceCount, long timeDelta) {
        int weightedCount = sourceCount;

        // One extra multiple is added per whole 30 s, and only past 30 s. For example, 30,000 ms
        // gives ×1, 45,000 ms gives ×2, and 65,000 ms gives ×3 (22 → 66).
        if (timeDelta > 30000L) {
            weightedCount *=  (timeDelta  / 30000L + 1);
        }

        return weightedCount;
    }

    @Override
    public void reset() {
        super.reset();
        mLastDetectedActivity = null;
        mLastDetectedActivityTime = 0;
        countOfConsecutiveNonAutomotiveActivities = 0;
        // Confidence starts at 100 until an activity report overrides it.
        confidence = 100;
    }

    @Override
    protected void onTimeout(DriveManager.Event e) {
        // artificial increase to the knowledge that we have reached the stop event condition
        countOfConsecutiveNonAutomotiveActivities += EVENT_GOAL;
        // After the increase isStopped holds, so isDriving is already false when the base timeout
        // handling runs.
        super.onTimeout(e);
    }

    @Override
    public boolean isDriving() {
        // this is a stop detector: it reports driving until the stop condition is reached
        return !isStopped();
    }

    private boolean isStopped(){

        return countOfConsecutiveNonAutomotiveActivities >= EVENT_GOAL;
    }
}
