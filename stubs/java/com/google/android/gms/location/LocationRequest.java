// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): LocationRequest.
package com.google.android.gms.location;

import java.util.Objects;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * The stub's fused client ignores these and takes every GPS fix, while Play services follows
     * them.
     */
    private int mPriority = 102;
    private long mInterval = 3600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationRequest && ((LocationRequest) o).mPriority == mPriority && ((LocationRequest) o).mInterval == mInterval;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPriority, mInterval);
    }
}
