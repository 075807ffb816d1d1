// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): GeofencingClient.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Geofencing of the app's process: it keeps the added geofences per PendingIntent and, on each fix
 * of the phone's GPS provider, works out for each one whether the phone is inside (distance to the
 * centre within the radius). A change from inside to outside is an exit, the other way an entry; the
 * first state a geofence gets counts as a change when the request's initial trigger names it. Each
 * PendingIntent is sent the transitions its geofences watch, as a GeofencingEvent.
 */
public class GeofencingClient {
    private static final class Watched {
        final Geofence.Circle fence;
        final int initialTrigger;
        Boolean inside;

        Watched(Geofence.Circle fence, int initialTrigger) {
            this.fence = fence;
            this.initialTrigger = initialTrigger;
        }
    }

    /** Geofences of one process (its application context), and its listener on the GPS provider. */
    private static final class Registry implements LocationListener {
        final Context context;
        final Map<PendingIntent, Map<String, Watched>> fences = new LinkedHashMap<>();
        boolean listening;

        Registry(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            Map<PendingIntent, Map<Integer, List<Geofence.Circle>>> sends = new LinkedHashMap<>();
            synchronized (this) {
                for (Map.Entry<PendingIntent, Map<String, Watched>> e : fences.entrySet()) {
                    for (Watched w : e.getValue().values()) {
                        float[] distance = new float[1];
                        Location.distanceBetween(location.getLatitude(), location.getLongitude(), w.fence.latitude, w.fence.longitude, distance);
                        boolean inside = distance[0] <= w.fence.radius;
                        int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                        // The initial triggers use the same bits as the transitions they stand for
                        boolean changed = w.inside == null ? (w.initialTrigger & transition) != 0 : w.inside != inside;
                        w.inside = inside;
                        if (changed && (w.fence.transitionTypes & transition) != 0) {
                            sends.computeIfAbsent(e.getKey(), k -> new HashMap<>()).computeIfAbsent(transition, k -> new ArrayList<>()).add(w.fence);
                        }
                    }
                }
            }
            for (Map.Entry<PendingIntent, Map<Integer, List<Geofence.Circle>>> e : sends.entrySet()) {
                for (Map.Entry<Integer, List<Geofence.Circle>> t : e.getValue().entrySet()) {
                    Intent event = new Intent();
                    GeofencingEvent.put(event, t.getKey(), t.getValue());
                    try {
                        e.getKey().send(context, 0, event);
                    } catch (PendingIntent.CanceledException cancelled) {
                        // The app cancelled it: Play services drops its geofences.
                        remove(e.getKey());
                    }
                }
            }
        }

        synchronized void remove(PendingIntent pendingIntent) {
            fences.remove(pendingIntent);
            if (fences.isEmpty() && listening) {
                context.getSystemService(LocationManager.class).removeUpdates(this);
                listening = false;
            }
        }
    }

    private static final Map<Context, Registry> REGISTRIES = new WeakHashMap<>();

    private final Registry mRegistry;

    GeofencingClient(Context context) {
        synchronized (REGISTRIES) {
            mRegistry = REGISTRIES.computeIfAbsent(context.getApplicationContext(), Registry::new);
        }
    }

    @SuppressLint("MissingPermission")
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (mRegistry) {
            // The newest of equal PendingIntents is the one sent, as an older one may be cancelled
            Map<String, Watched> watched = mRegistry.fences.remove(pendingIntent);
            if (watched == null) {
                watched = new LinkedHashMap<>();
            }
            mRegistry.fences.put(pendingIntent, watched);
            for (Geofence g : request.geofences) {
                watched.put(g.getRequestId(), new Watched((Geofence.Circle) g, request.initialTrigger));
            }
            if (!mRegistry.listening) {
                mRegistry.context.getSystemService(LocationManager.class)
                        .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, mRegistry, Looper.getMainLooper());
                mRegistry.listening = true;
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        mRegistry.remove(pendingIntent);
        return Tasks.forResult(null);
    }
}
