/*
 * Callback pair receiving either success or a failure carrying a TripDetectionStatus.
 */
package com.melriro.mobile.android.tripdetection;

public interface GeofenceStatusListener {
    void onSuccess();
    void onFailure(TripDetectionStatus status);
}
