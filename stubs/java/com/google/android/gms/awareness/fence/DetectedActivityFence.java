// Stand-in for the Google Awareness API (play-services-awareness, not served): DetectedActivityFence.
package com.google.android.gms.awareness.fence;

public final class DetectedActivityFence {
    public static final int IN_VEHICLE = 0;

    private DetectedActivityFence() {
    }

    public static AwarenessFence starting(int... activityTypes) {
        return new AwarenessFence() {
        };
    }
}
