/*
 * Base for monitors. It holds the one callbacks object that receives motion reports, plus a lock
 * and a receiver field for subclasses. It also has helpers that switch a manifest receiver
 * component on or off through PackageManager.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Watches one trigger (activity, geofence, Bluetooth, Wi-Fi, ...) while the drive manager rests and
 * reports motion to its callbacks.
 */
public abstract class Monitor implements DataAnalyzer {

    protected final Object mLock = new Object();
    protected MonitorCallbacks mMonitorCallbacks;
    protected BroadcastReceiver mReceiver;

    public abstract String[] getIntentFilterActions();

    /**
     * Replaces any earlier callbacks; a monitor reports to only one.
     */
    public void setMonitorCallbacks(MonitorCallbacks callbacks) {
        mMonitorCallbacks = callbacks;
    }

    protected void enableReceiver(Context context, Class<?> receiver) {
        setReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    protected void disableReceiver(Context context, Class<?> receiver) {
        setReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * DONT_KILL_APP keeps the app process running while the component's enabled state changes.
     */
    private void setReceiverState(Context context, Class<?> receiver, int state) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, receiver), state, PackageManager.DONT_KILL_APP);
    }
}
