/*
 * A detector whose start and stop do nothing and whose isTimedOut always returns false, so it
 * never signals its listener.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;

public class EmptyDetector extends Detector {
    public EmptyDetector() {}
    public EmptyDetector(GTACallbacks callbacks, EventListener listener, ActivityRecognitionManager mActivityRecognitionManager) {}
    @Override
    public void start(Context ctx, long timestamp, Object... eventData) {}
    @Override
    public void stop(Context ctx) {}
    @Override
    protected boolean isTimedOut(long timestamp) {return false;}
}
