package com.melriro.mobile.android.tripdetection;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound-only service. It enters foreground only after a non-null notification has been set.
 */
public class TripRecorderService extends Service {
    private Notification mRecordingNotification;

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public TripRecorderService getService() {
            // Return this instance of LocalService so clients can call public methods
            return TripRecorderService.this;
        }
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setNotification(Notification notification) {
        mRecordingNotification = notification;
    }

    public void startForeground() {
        // Without a notification this call does nothing.
        if (mRecordingNotification != null) {
            // Android requires a nonzero id. Reusing the same id makes repeated calls replace the
            // shown notification.
            startForeground(1337, mRecordingNotification);
        }
    }
}
