package com.melriro.mobile.android.tripdetection;

import android.content.Context;

/**
 * A monitor supplied by the host app. It is initialized on every detection start: Success adds it,
 * a status with permissions reports them as missing, anything else reports a failure.
 */
public abstract class ExternalMonitor extends Monitor {
    public abstract Status initialize(Context context);
}
