// Stand-in for the Google Awareness API (play-services-awareness, not served): FenceClient.updateFences.
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the registered fences of the process and evaluates them against system broadcasts and
 * activity recognition's reports: a headphone fence turns true on ACTION_HEADSET_PLUG with state 1,
 * an activity fence when one of its activities is recognised, and the fence's PendingIntent is
 * sent with the fence state in its extras.
 */
public class FenceClient {
    private static final Map<String, Registration> FENCES = new HashMap<>();

    private final Context mContext;

    FenceClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public Task<Void> updateFences(FenceUpdateRequest request) {
        synchronized (FENCES) {
            for (String key : request.getRemovedKeys()) {
                Registration old = FENCES.remove(key);
                if (old != null) {
                    old.unregister();
                }
            }
            for (Map.Entry<String, FenceUpdateRequest.Addition> e : request.getAdditions().entrySet()) {
                Registration old = FENCES.remove(e.getKey());
                if (old != null) {
                    old.unregister();
                }
                Registration r = new Registration(mContext, e.getKey(), e.getValue().fence, e.getValue().pendingIntent);
                r.register();
                FENCES.put(e.getKey(), r);
            }
        }
        return Tasks.forResult(null);
    }

    private static final class Registration extends BroadcastReceiver {
        final Context context;
        final String key;
        final AwarenessFence fence;
        final PendingIntent pendingIntent;
        int state = FenceState.UNKNOWN;

        Registration(Context context, String key, AwarenessFence fence, PendingIntent pendingIntent) {
            this.context = context;
            this.key = key;
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }

        void register() {
            IntentFilter filter = new IntentFilter();
            if (fence.watchesHeadphones()) {
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
            }
            if (fence.watchesActivity()) {
                filter.addAction(activityAction());
                ActivityRecognition.getClient(context).requestActivityUpdates(0, activityIntent());
            }
            if (filter.countActions() > 0) {
                context.registerReceiver(this, filter);
            }
        }

        /** Where activity recognition sends its reports for this fence. */
        String activityAction() {
            return "com.google.android.gms.awareness.fence.ACTIVITY/" + key;
        }

        PendingIntent activityIntent() {
            Intent intent = new Intent(activityAction()).setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        void unregister() {
            if (fence.watchesActivity()) {
                ActivityRecognition.getClient(context).removeActivityUpdates(activityIntent());
            }
            if (fence.watchesHeadphones() || fence.watchesActivity()) {
                try {
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException gone) {
                    // Registered on a context that no longer exists: nothing left to remove.
                }
            }
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            int previous = state;
            state = fence.evaluate(intent) ? FenceState.TRUE : FenceState.FALSE;
            if (state == previous) {
                return;
            }
            Intent fill = new Intent();
            FenceState.put(fill, key, state, previous);
            try {
                pendingIntent.send(context, 0, fill);
            } catch (PendingIntent.CanceledException ignored) {
                // The app cancelled the fence's intent: nothing to deliver to.
            }
        }
    }
}
