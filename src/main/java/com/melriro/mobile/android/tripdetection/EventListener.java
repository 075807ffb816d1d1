package com.melriro.mobile.android.tripdetection;

/**
 * This interface contains methods for event listeners.
 */
interface EventListener {

    /**
     * An event has been detected. This method is called in this case.
     *
     * @param event Event that has been detected.
     */
    void onEventDetected(DriveManager.Event event);

    /**
     * An event has been detected. This method is called in this case.
     *
     * @param event   Event that has been detected.
     * @param timeout Time to wait in the check state, or 0.
     */
    void onEventDetected(DriveManager.Event event, final int timeout);

    /**
     * Called by a detector when it has an update ready.
     */
    void onDetectorUpdated();
}
