/*
 * Contract for starting and stopping geofencing against an Android Context.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;

public interface GeofenceManager {
    void start(Context context);
    void stop(Context context);
}
