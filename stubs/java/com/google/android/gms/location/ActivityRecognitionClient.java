// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): ActivityRecognitionClient.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Activity recognition of the app's process: it keeps the PendingIntents registered for activity
 * updates and for transitions, and when the phone reports what its user is doing (report) it sends
 * each update PendingIntent an ActivityRecognitionResult, and each transition PendingIntent the
 * ENTER and EXIT events that its request asked for.
 */
public class ActivityRecognitionClient {
    /** Registrations of one process (its application context). */
    private static final class Registry {
        final List<PendingIntent> updates = new ArrayList<>();
        final Map<PendingIntent, ActivityTransitionRequest> transitions = new LinkedHashMap<>();
        int activity = -1;
    }

    private static final Map<Context, Registry> REGISTRIES = new WeakHashMap<>();

    private final Context mContext;

    ActivityRecognitionClient(Context context) {
        mContext = context.getApplicationContext();
    }

    private static Registry registry(Context context) {
        synchronized (REGISTRIES) {
            return REGISTRIES.computeIfAbsent(context.getApplicationContext(), c -> new Registry());
        }
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        Registry r = registry(mContext);
        synchronized (r) {
            r.updates.remove(callbackIntent);
            r.updates.add(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        Registry r = registry(mContext);
        synchronized (r) {
            r.updates.remove(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        Registry r = registry(mContext);
        synchronized (r) {
            r.transitions.remove(pendingIntent);
            r.transitions.put(pendingIntent, request);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        Registry r = registry(mContext);
        synchronized (r) {
            r.transitions.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    /**
     * Stand-in only, where the phone's motion sensing hands over what it recognised: the activity
     * goes to every update registration, and a change of activity to the transition registrations
     * that asked for the EXIT of the previous activity or the ENTER of the new one.
     */
    public static void report(Context context, DetectedActivity activity) {
        Registry r = registry(context);
        List<PendingIntent> updates;
        Map<PendingIntent, ActivityTransitionRequest> transitions;
        int previous;
        synchronized (r) {
            updates = new ArrayList<>(r.updates);
            transitions = new LinkedHashMap<>(r.transitions);
            previous = r.activity;
            r.activity = activity.getType();
        }
        Intent update = new Intent();
        new ActivityRecognitionResult(Collections.singletonList(activity)).put(update);
        for (PendingIntent pi : updates) {
            send(context, r, pi, update);
        }
        if (previous == activity.getType()) {
            return;
        }
        long now = SystemClock.elapsedRealtimeNanos();
        for (Map.Entry<PendingIntent, ActivityTransitionRequest> e : transitions.entrySet()) {
            List<ActivityTransitionEvent> events = new ArrayList<>();
            if (previous != -1 && e.getValue().asks(previous, ActivityTransition.ACTIVITY_TRANSITION_EXIT)) {
                events.add(new ActivityTransitionEvent(previous, ActivityTransition.ACTIVITY_TRANSITION_EXIT, now));
            }
            if (e.getValue().asks(activity.getType(), ActivityTransition.ACTIVITY_TRANSITION_ENTER)) {
                events.add(new ActivityTransitionEvent(activity.getType(), ActivityTransition.ACTIVITY_TRANSITION_ENTER, now));
            }
            if (!events.isEmpty()) {
                Intent transition = new Intent();
                new ActivityTransitionResult(events).put(transition);
                send(context, r, e.getKey(), transition);
            }
        }
    }

    private static void send(Context context, Registry r, PendingIntent pi, Intent fillIn) {
        try {
            pi.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // The app cancelled it: Play services drops the registration.
            synchronized (r) {
                r.updates.remove(pi);
                r.transitions.remove(pi);
            }
        }
    }
}
