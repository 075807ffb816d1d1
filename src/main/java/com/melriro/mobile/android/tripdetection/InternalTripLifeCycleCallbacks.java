package com.melriro.mobile.android.tripdetection;

/**
 * Drive manager and recorder events, without the trip itself.
 */
public interface InternalTripLifeCycleCallbacks {
    void tripStarted();

    void tripStopped(boolean confirmed);

    void tripUpdated();

    void recordingStarted();
}
