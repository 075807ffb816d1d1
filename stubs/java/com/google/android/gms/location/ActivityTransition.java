// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityTransition.
package com.google.android.gms.location;

/**
 * Pairs an activity type with an enter or exit transition, and the builder's build() throws
 * IllegalStateException unless both were set.
 */
public class ActivityTransition {
    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    private final int mActivityType;
    private final int mTransitionType;

    ActivityTransition(int activityType, int transitionType) {
        mActivityType = activityType;
        mTransitionType = transitionType;
    }

    public int getActivityType() {
        return mActivityType;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public static class Builder {
        private int mActivityType = -1;
        private int mTransitionType = -1;

        public Builder setActivityType(int activityType) {
            mActivityType = activityType;
            return this;
        }

        public Builder setActivityTransition(int transition) {
            mTransitionType = transition;
            return this;
        }

        public ActivityTransition build() {
            if (mActivityType == -1 || mTransitionType == -1) {
                throw new IllegalStateException("Activity type and transition type must be set");
            }
            return new ActivityTransition(mActivityType, mTransitionType);
        }
    }
}
