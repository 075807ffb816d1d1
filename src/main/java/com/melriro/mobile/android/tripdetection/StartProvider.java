/*
 * Emits a single TRIP_START record at the moment the provider is started, carrying the device
 * time-zone offset and a UUID; stopping only clears the started flag.
 */
package com.melriro.mobile.android.tripdetection;

import com.norsatia.android.provider.Recordable;
import com.norsatia.android.timekeeper.TimeKeeper;

import java.util.Locale;
import java.util.TimeZone;

class StartProvider extends DummyTimestampProvider {
    final String mUUID;
    final String mTimeZone;

    public StartProvider(String uuid, TimeZone tz) {
        mUUID = uuid;

        // The raw offset ignores daylight saving. For example, 19,800,000 ms becomes 330 min and
        // gives "+0530"; -18,000,000 ms becomes -300 min and gives "-0500".
        int offset = tz.getRawOffset() / 60000;
        String sign = (offset > 0) ? "+" : "-";
        int hour = Math.abs(offset) / 60;
        int min = Math.abs(offset) % 60;
        mTimeZone = String.format(Locale.US, "%s%02d%02d", sign, hour, min);
    }

    @Override
    public void start() {
        mIsStarted = true;
        if (mListener != null) {
            mListener.dataUpdated(startInfo(TimeKeeper.getTimeTracker().currentTimeMillis()));
        }
    }

    @Override
    public void stop() {
        mIsStarted = false;
    }

    private StringRecord startInfo(long timeStamp) {
        final String payload = String.format(Locale.US, "%s,%s", mTimeZone, mUUID);
        // This record has type TRIP_START and the payload "zone,uuid".
        return new StringRecord(Recordable.TRIP_START, payload, timeStamp);
    }
}
