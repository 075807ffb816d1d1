/*
 * Logs the most probable activity and its confidence from each activity recognition broadcast.
 * Intents without a result are ignored, and nothing is forwarded elsewhere.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melriro.mobile.android.common.Logger;

public class ActivityRecognitionReceiver extends BroadcastReceiver {

    private static final Logger log = LogKt.getLog();

    @Override
    public void onReceive(Context context, Intent intent) {
        // hasResult guards extractResult, which returns null for an intent without a result.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            DetectedActivity mostProbableActivity = result.getMostProbableActivity();
            int confidence = mostProbableActivity.getConfidence();
            int activityType = mostProbableActivity.getType();
            String activityName = getNameFromType(activityType);
            log.i("Activity "+ activityName + " confidence "+ confidence);
        }
    }

    /**
     * WALKING, RUNNING and any other unlisted type are logged as "unknown".
     */
    private String getNameFromType(int activityType) {
        switch(activityType) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            default:
                return "unknown";
        }
    }
}
