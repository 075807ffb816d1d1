package com.melriro.mobile.android.tripdetection;

import com.norsatia.android.provider.Recordable;
import com.norsatia.android.timekeeper.TimeKeeper;

class StopProvider extends BaseProvider {
    final String mUUID;

    /**
     * tripId is accepted but not stored.
     */
    public StopProvider(String uuid, long tripId) {
        mUUID = uuid;
    }

    @Override
    public void start() {
        mIsStarted = true;
    }

    /**
     * The stop record (type TRIP_END, no payload) is emitted when the provider stops, stamped with the
     * stop time.
     */
    @Override
    public void stop() {
        mIsStarted = false;
        if (mListener != null) {
            mListener.dataUpdated(stopInfo(TimeKeeper.getTimeTracker().currentTimeMillis()));
        }
    }

    private StringRecord stopInfo(long timeStamp) {
        return new StringRecord(Recordable.TRIP_END, timeStamp);
    }
}
