package com.melriro.mobile.android.tripdetection;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norsatia.android.provider.RecordProvider;
import com.norsatia.android.provider.Recordable;
import com.melriro.mobile.android.common.Logger;

import java.util.ArrayList;

/**
 * This class manages a {@link TripRecorder} instance
 */
class TripRecorderManager implements ProviderListener {
    private final Context mContext;
    protected final TripRecorder mTripRecorder;
    private Logger log = LogKt.getLog();

    protected TripRecorderService mService;
    protected boolean mBound;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    protected final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            TripRecorderService.LocalBinder binder = (TripRecorderService.LocalBinder) service;
            mService = binder.getService();

            // Binding is asynchronous. A notification stored before the connection is applied
            // here; one set later goes through setForegroundNotification.
            if (mForegroundNotification != null) {
                mService.setNotification(mForegroundNotification);
                mService.startForeground();
            }

            // mBound is set when the binding is requested, so stop() also unbinds a connection
            // that is still pending.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    private Notification mForegroundNotification;

    /**
     * Instantiates the recorder without an explicit persistor
     * @param context    Context
     * @param config     Config
     * @param factory    Notification factory
     */
    @Deprecated
    public TripRecorderManager(Context context, Configuration config, TripNotificationFactory factory) {
        mContext = context;
        mTripRecorder = new TripRecorder(mContext, config);

        // The service is bound only when a factory is given. Without one, no foreground
        // notification is ever shown.
        if (factory != null) {
            // Retrieve notification from the factory
            mForegroundNotification = factory.getTripRecordingStartedNotification();

            // Bind to LocalService
            Intent intent = new Intent(mContext, TripRecorderService.class);
            mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public TripRecorderManager(Context context, Configuration config, TripNotificationFactory factory, DataPersistor persistor) {
        mContext = context;
        mTripRecorder = new TripRecorder(mContext, config, persistor);

        if (factory != null) {
            // Retrieve notification from the factory
            mForegroundNotification = factory.getTripRecordingStartedNotification();

            // Bind to LocalService
            Intent intent = new Intent(mContext, TripRecorderService.class);
            mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void setInternalTripLifeCycleCallbacks(InternalTripLifeCycleCallbacks tripLifeCycleCallbacks) {
        mTripRecorder.setInternalTripLifeCycleCallbacks(tripLifeCycleCallbacks);
    }

    public void addProvider(Provider provider) {
        mTripRecorder.addProvider(provider);
    }

    public void addRecordProvider(RecordProvider recordProvider) {
        mTripRecorder.addRecordProvider(recordProvider);
    }

    public Trip getRecordingTrip() {
        return mTripRecorder.getRecordingTrip();
    }

    /**
     * Starts tracking providers
     * @param ntpTime start time
     */
    public void start(long ntpTime) {
        mTripRecorder.start(ntpTime);
    }

    /**
     * Stops tracking
     *
     * @return the trip returned by the recorder on stop
     */
    public Trip stop(long ntpTime) {
        // Before the recorder stops, the service leaves foreground and its notification is
        // removed, then it is unbound once.
        if (mService != null) {
            mService.stopForeground(true);
        } else {
            log.i("No Trip Recording service.");
        }
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }

        return mTripRecorder.stop(ntpTime);
    }

    void onTripStarted() {
        mTripRecorder.onTripStarted();
    }

    @Override
    public void dataUpdated(Recordable r) {
        mTripRecorder.dataUpdated(r);
    }

    public boolean setTransportMode(Trip.TransportMode mode) {
        return mTripRecorder.setTransportMode(mode);
    }

    public String getTripId() {
        return mTripRecorder.getTripId();
    }

    public String generateTripId() {
        return mTripRecorder.generateTripId();
    }

    public void setForegroundNotification(Notification notification) {
        // The notification is always stored. If the service is not yet connected, it is applied in
        // onServiceConnected. A null value clears the stored notification but leaves a running
        // foreground state as it is.
        if (mService != null && notification != null) {
            mService.setNotification(notification);
            mService.startForeground();
        }
        mForegroundNotification = notification;
    }

    public ArrayList<Provider> getProviders() {
        return mTripRecorder.getProviders();
    }
}
