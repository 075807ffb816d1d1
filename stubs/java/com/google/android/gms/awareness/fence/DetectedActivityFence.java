// Stand-in for the Google Awareness API (play-services-awareness, not served): DetectedActivityFence.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

public final class DetectedActivityFence {
    public static final int IN_VEHICLE = 0;

    private DetectedActivityFence() {
    }

    /** True while the activity recognised last is one of these types, so it turns true as the user starts one. */
    public static AwarenessFence starting(int... activityTypes) {
        return new AwarenessFence() {
            @Override
            public boolean watchesActivity() {
                return true;
            }

            @Override
            public boolean evaluate(Intent intent) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                if (result != null) {
                    for (int type : activityTypes) {
                        if (result.getMostProbableActivity().getType() == type) return true;
                    }
                }
                return false;
            }
        };
    }
}
