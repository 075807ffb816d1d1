package com.melriro.mobile.android.tripdetection;

/**
 * Outcome of the trip detection requests made to the platform (activity recognition, geofences,
 * permissions).
 */
public interface GTACallbacks {
    void onSuccess();

    void onFailure(TripDetectionStatus status);
}
