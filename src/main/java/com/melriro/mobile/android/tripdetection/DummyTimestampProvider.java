package com.melriro.mobile.android.tripdetection;

/**
 * A provider that does nothing except holding a timestamp.
 */
class DummyTimestampProvider extends BaseProvider {
    /** Timestamp when the last update happened */
    long mTimestamp;
}
