// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): GeofencingEvent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** A geofence transition, carried in the extras of the intent geofencing sends. */
public class GeofencingEvent {
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_ids";
    private static final String EXTRA_CENTRES = "com.google.android.location.intent.extra.geofence_centres";
    private static final String EXTRA_RADII = "com.google.android.location.intent.extra.geofence_radii";
    private static final String EXTRA_ERROR = "gms_error_code";

    private final List<Geofence> mTriggering;
    private final int mErrorCode;

    private GeofencingEvent(List<Geofence> triggering, int errorCode) {
        mTriggering = triggering;
        mErrorCode = errorCode;
    }

    /** The event an intent carries, or null for an intent that carries none. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<>();
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        double[] centres = intent.getDoubleArrayExtra(EXTRA_CENTRES);
        float[] radii = intent.getFloatArrayExtra(EXTRA_RADII);
        for (int i = 0; ids != null && i < ids.length; i++) {
            triggering.add(new Geofence.Circle(ids[i], intent.getIntExtra(EXTRA_TRANSITION, 0), centres[2 * i], centres[2 * i + 1], radii[i]));
        }
        return new GeofencingEvent(triggering, intent.getIntExtra(EXTRA_ERROR, -1));
    }

    /** Writes a transition of these geofences into an intent the way fromIntent reads it. */
    static void put(Intent intent, int transition, List<Geofence.Circle> fences) {
        String[] ids = new String[fences.size()];
        double[] centres = new double[2 * fences.size()];
        float[] radii = new float[fences.size()];
        for (int i = 0; i < ids.length; i++) {
            Geofence.Circle f = fences.get(i);
            ids[i] = f.requestId;
            centres[2 * i] = f.latitude;
            centres[2 * i + 1] = f.longitude;
            radii[i] = f.radius;
        }
        intent.putExtra(EXTRA_TRANSITION, transition).putExtra(EXTRA_IDS, ids).putExtra(EXTRA_CENTRES, centres).putExtra(EXTRA_RADII, radii);
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mTriggering;
    }
}
