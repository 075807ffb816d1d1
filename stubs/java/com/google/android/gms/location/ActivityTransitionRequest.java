// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityTransitionRequest.
package com.google.android.gms.location;

import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> mTransitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        mTransitions = transitions;
    }

    /** Whether this request asks for the given transition of the given activity. */
    boolean asks(int activityType, int transitionType) {
        for (ActivityTransition t : mTransitions) {
            if (t.getActivityType() == activityType && t.getTransitionType() == transitionType) {
                return true;
            }
        }
        return false;
    }
}
