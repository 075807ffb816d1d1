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
     * @param confidence Confidence code, or 0; for wakeUp it selects the time to wait in the check state.
     */
    void onEventDetected(DriveManager.Event event, final int confidence);

    /**
     * Called by a detector when it has an update ready.
     */
    void onDetectorUpdated();
}
