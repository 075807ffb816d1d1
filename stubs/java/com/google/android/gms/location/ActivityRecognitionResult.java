// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityRecognitionResult.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** What activity recognition reports, carried in the extras of the intent it sends. */
public class ActivityRecognitionResult {
    private static final String EXTRA_TYPES = "com.google.android.location.internal.EXTRA_ACTIVITY_TYPES";
    private static final String EXTRA_CONFIDENCES = "com.google.android.location.internal.EXTRA_ACTIVITY_CONFIDENCES";

    private final List<DetectedActivity> mActivities;

    ActivityRecognitionResult(List<DetectedActivity> activities) {
        mActivities = activities;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        List<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities);
    }

    /** Writes the result into an intent the way extractResult reads it. */
    void put(Intent intent) {
        int[] types = new int[mActivities.size()];
        int[] confidences = new int[mActivities.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = mActivities.get(i).getType();
            confidences[i] = mActivities.get(i).getConfidence();
        }
        intent.putExtra(EXTRA_TYPES, types).putExtra(EXTRA_CONFIDENCES, confidences);
    }

    /** The activities, most probable first. */
    public List<DetectedActivity> getProbableActivities() {
        return mActivities;
    }

    public DetectedActivity getMostProbableActivity() {
        return mActivities.get(0);
    }
}
