package com.melriro.mobile.android.tripdetection;

/**
 * Starts and stops a trip by hand, without detection.
 */
interface TripDebugger {
    void startTrip();

    void stopTrip();
}
