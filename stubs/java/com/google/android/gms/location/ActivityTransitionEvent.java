// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityTransitionEvent.
package com.google.android.gms.location;

public class ActivityTransitionEvent {
    private final int mActivityType;
    private final int mTransitionType;
    private final long mElapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        mActivityType = activityType;
        mTransitionType = transitionType;
        mElapsedRealTimeNanos = elapsedRealTimeNanos;
    }

    public int getActivityType() {
        return mActivityType;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public long getElapsedRealTimeNanos() {
        return mElapsedRealTimeNanos;
    }
}
