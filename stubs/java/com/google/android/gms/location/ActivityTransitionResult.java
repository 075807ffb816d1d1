// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityTransitionResult.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The transitions activity recognition reports, carried in the extras of the intent it sends. */
public class ActivityTransitionResult {
    private static final String EXTRA_EVENTS = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_EVENTS";

    private final List<ActivityTransitionEvent> mEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> events) {
        mEvents = events;
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        long[] events = intent == null ? null : intent.getLongArrayExtra(EXTRA_EVENTS);
        if (events == null) {
            return null;
        }
        List<ActivityTransitionEvent> list = new ArrayList<>();
        for (int i = 0; i < events.length; i += 3) {
            list.add(new ActivityTransitionEvent((int) events[i], (int) events[i + 1], events[i + 2]));
        }
        return new ActivityTransitionResult(list);
    }

    /** Writes the result into an intent the way extractResult reads it. */
    void put(Intent intent) {
        long[] events = new long[mEvents.size() * 3];
        for (int i = 0; i < mEvents.size(); i++) {
            events[3 * i] = mEvents.get(i).getActivityType();
            events[3 * i + 1] = mEvents.get(i).getTransitionType();
            events[3 * i + 2] = mEvents.get(i).getElapsedRealTimeNanos();
        }
        intent.putExtra(EXTRA_EVENTS, events);
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return mEvents;
    }
}
