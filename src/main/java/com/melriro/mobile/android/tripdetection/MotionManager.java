package com.melriro.mobile.android.tripdetection;

import android.content.Context;

import com.melriro.mobile.android.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the monitors while the drive manager rests and turns their motion reports into wakeUp
 * events. Starting again without a stop restarts every monitor, so none is left registered twice
 * and each re-requests its platform updates (activity transitions are dropped by the recorder's
 * provider at the end of a trip, as it shares their PendingIntent).
 */
class MotionManager implements MonitorCallbacks {
    private static final Logger log = LogKt.getLog();

    private final Context mContext;
    private final List<Monitor> mMonitors;
    private EventListener mListener;
    private boolean mStarted = false;

    public MotionManager(Context context, ArrayList<Monitor> monitors) {
        mContext = context;
        mMonitors = monitors;
    }

    public void setEventDetector(EventListener listener) {
        mListener = listener;
    }

    public synchronized void start(Context context, long timestamp) {
        if (mStarted) {
            stopMonitors(context);
        }
        for (Monitor monitor : mMonitors) {
            monitor.setMonitorCallbacks(this);
            monitor.start(context, timestamp);
        }
        mStarted = true;
        log.d("Motion manager started with " + mMonitors.size() + " monitor(s)");
    }

    public synchronized void stop(Context context, long timestamp) {
        if (mStarted) {
            stopMonitors(context);
            mStarted = false;
            log.d("Motion manager stopped");
        }
    }

    private void stopMonitors(Context context) {
        for (Monitor monitor : mMonitors) {
            try {
                monitor.stop(context);
            } catch (RuntimeException e) {
                log.e("Could not stop " + monitor.getClass().getSimpleName() + ": " + e);
            }
        }
    }

    @Override
    public void onMotionDetected(Monitor monitor, int reason) {
        log.i("Motion detected by " + monitor.getClass().getSimpleName() + ", reason " + reason);
        if (mListener != null) {
            mListener.onEventDetected(DriveManager.Event.wakeUp, reason);
        }
    }
}
