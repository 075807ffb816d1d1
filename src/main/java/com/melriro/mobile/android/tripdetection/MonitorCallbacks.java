package com.melriro.mobile.android.tripdetection;

/**
 * Told by a monitor that the device may have started moving. The reason picks the time the start
 * detector waits in check (2: 60 s, 3: 150 s, others: 30 s).
 */
public interface MonitorCallbacks {
    void onMotionDetected(Monitor monitor, int reason);
}
