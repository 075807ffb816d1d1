/*
 * Collects the records of one trip and works out its time window and distances as records arrive.
 * addRecord appends each record to a list guarded by mLock. For GPS trip points, it also updates
 * the first and last point, the summed path distance and the straight-line radius from the first
 * point. It then widens the start and end times. getRecords(type), sort,
 * deleteInaccurateStartEntries and toCsvString take the same lock, and readers copy the list under
 * it before iterating. The trip point fields, totals and times are written outside the lock.
 */
package com.melriro.mobile.android.tripdetection;

import android.location.Location;

import com.norsatia.android.provider.Recordable;
import com.melriro.mobile.android.common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * This class represents a single trip
 *
 */
public class Trip {
    public String mTripId;
    public String mUserId;

    /**
     * Set by the first GPS trip point passed to addRecord and not changed after that, so it is the
     * origin for the radius distance.
     */
    private TripPointRecord mFirstTripPointRecord;
    /**
     * Holds the most recent GPS trip point, which updateDistance replaces on each call after using
     * it as the previous point.
     */
    private TripPointRecord mLastTripPointRecord;
    /**
     * Zero means no record with a non-zero timestamp has been added yet.
     */
    private long mStartTime;
    private long mEndTime;
    public int status;
    private static final Logger log = LogKt.getLog();

    /**
     * Guards mRecords only; the other fields are not read or written under it.
     */
    private final Object mLock = new Object();

    public enum TransportMode{
        driver, passenger
    }

    TransportMode mTransportMode = TransportMode.driver;
    /**
     * mLock guards adds here, the removals, the sort and the snapshots taken from the list.
     */
    private final ArrayList<Recordable> mRecords = new ArrayList<>();
    /**
     * Path length in meters, the sum of the segments between consecutive trip points whose earlier
     * point had positive speed.
     */
    double mTotalDistance = 0.0;
    /**
     * Straight-line meters from the first to the latest trip point, recomputed by
     * checkRadiusOfGPSPoints on each GPS trip point.
     */
    double mRadiusDistance = 0.0;

    protected Trip() {

    }

    protected TripPointRecord getFirstTripPointRecord() {
        return mFirstTripPointRecord;
    }

    /**
     * @return Trip duration
     */
    public long getDuration() {
        // Both times come from record timestamps in addRecord, so this stays 0 until records with
        // two different non-zero timestamps have been added.
        return mEndTime - mStartTime;
    }

    /**
     * @return Trip distance in meters
     */
    public double getDistance() {
        return mTotalDistance;
    }

    /**
     * @return distance in meters between the first and the latest trip point
     */
    public double getRadiusDistance() {
        return this.mRadiusDistance;
    }

    /**
     * Add Recordables to the current Trip
     * @param r record to add
     */
    public void addRecord(Recordable r) {
        synchronized (mLock) {
            mRecords.add(r);
        }

        // GPS is the trip point record type
        if (r.getRecordType() == Recordable.GPS
                && r instanceof TripPointRecord) {
            // The first trip point must be set before updateDistance and the radius check, so the
            // radius can be measured against it.
            if (mFirstTripPointRecord == null) {
                mFirstTripPointRecord = (TripPointRecord) r;
            }
            updateDistance((TripPointRecord) r);
            checkRadiusOfGPSPoints();
        }

        // The first record sets the end time even when its timestamp is 0. For timestamps 0, 500
        // and 300 in that order, the end time becomes 0, then 500, then stays 500.
        if (mEndTime == 0 || r.getTimestamp() > mEndTime) {
            mEndTime = r.getTimestamp();
        }

        // Zero timestamps are ignored for the start. For the same sequence 0, 500, 300, the start
        // time skips 0, becomes 500, then 300, so getDuration returns 200.
        if (r.getTimestamp() != 0 && (mStartTime == 0 || r.getTimestamp() < mStartTime)) {
            mStartTime = r.getTimestamp();
        }
    }

    /**
     * @return all the route points encountered in this trip
     */
    public ArrayList<Recordable> getPoints() {
        return getRecords(Recordable.GPS);
    }

    /**
     * Retrieve all the {@link Recordable} that match the specified type
     * @param type record type
     * @return all the trip records matching the type
     */
    public ArrayList<Recordable> getRecords(int type) {
        ArrayList<Recordable> records = new ArrayList<>();

        final ArrayList<Recordable> copy;
        // The copy is made under the lock so the filtering loop can run without holding it while
        // other threads add or remove records.
        synchronized (mLock) {
            copy = new ArrayList<>(mRecords);
        }

        if (copy.size() > 0) {
            for (Recordable r : copy) {
                if (r.getRecordType() == type) {
                    records.add(r);
                }
            }
        }
        return records;
    }

    /**
     * @return all records
     */
    public ArrayList<Recordable> getRecords() {
        return mRecords;
    }

    /**
     * Computes the distance between the first and the latest trip point and logs it when it is below 100m.
     */
    public void checkRadiusOfGPSPoints() {
        log.i("Checking radius of starting point for 100m");
        // Only latitude and longitude are copied into these locations, so the distance depends
        // only on coordinates.
        Location firstLoc = new Location("");
        Location currentLocation = new Location("");
        
        if (null != mFirstTripPointRecord) {
            firstLoc.setLatitude(mFirstTripPointRecord.getLocation().getLatitude());
            firstLoc.setLongitude(mFirstTripPointRecord.getLocation().getLongitude());

            if (null != mLastTripPointRecord) {
                currentLocation.setLatitude(mLastTripPointRecord.getLocation().getLatitude());
                currentLocation.setLongitude(mLastTripPointRecord.getLocation().getLongitude());
                // distanceTo returns meters; with a single trip point, first and last are the same
                // record and the radius is 0.
                mRadiusDistance = firstLoc.distanceTo(currentLocation);

                if (getRadiusDistance() < 100.0) {
                    log.i("Checking radius of starting point for 100m");
                    log.i("Checking " + getRadiusDistance());
                }
            }
        }
    }


    private void updateDistance(TripPointRecord currentTripPointRecord) {
        if (null != mLastTripPointRecord) {
            // A segment counts only when the earlier point reports positive speed, so a move from
            // a point with speed 0 adds nothing to the total.
            if (mLastTripPointRecord.getLocation().getSpeed() > 0.0f) {
                mTotalDistance += mLastTripPointRecord.getLocation().distanceTo(currentTripPointRecord.getLocation());
            }
        }
        mLastTripPointRecord = currentTripPointRecord;
    }

    /**
     * Removes trip point and status records recorded at or before refNtpTime
     *
     * @param refNtpTime reference time
     */
    public void deleteInaccurateStartEntries(long refNtpTime) {
        ArrayList<Recordable> copyOfInaccurateEntries = new ArrayList<>();

        synchronized (mLock) {
            // Only the list changes here; the first and last trip points, the distances and the
            // start and end times keep their values.
            if (mRecords != null) {
                for (Recordable recordable : mRecords) {
                    if ((recordable.getRecordType() == Recordable.GPS
                            ||
                            recordable.getRecordType() == Recordable.VSS) && recordable.getTimestamp() <= refNtpTime) {
                        copyOfInaccurateEntries.add(recordable);
                    }
                }
                // Remove all the inaccurate data that was recorded and added in member-variable "mRecords".
                mRecords.removeAll(copyOfInaccurateEntries);
            }
        }
    }

    /**
     * @return trip start time
     */
    public long getTripStartTime() {
        return mStartTime;
    }

    /**
     * @return trip end time
     */
    public long getTripEndTime() {
        return mEndTime;
    }

    public String getTripId() {
        return mTripId;
    }

    public void setTripId(String tripId) {
        this.mTripId = tripId;
    }

    public TransportMode getTransportMode() {
        return mTransportMode;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.mTransportMode = transportMode;
    }

    public void sort() {
        synchronized (mLock) {
            // Orders records by timestamp, then by record type number. Collections.sort is stable,
            // so records equal in both keep their insertion order.
            Collections.sort(mRecords, new Comparator<Recordable>() {
                @Override
                public int compare(Recordable r1, Recordable r2) {
                    if (r1.getTimestamp() < r2.getTimestamp()) {
                        return -1;
                    }
                    if (r1.getTimestamp() > r2.getTimestamp()) {
                        return 1;
                    }
                    if (r1.getRecordType() < r2.getRecordType()) {
                        return -1;
                    }
                    if (r1.getRecordType() > r2.getRecordType()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String toCsvString() {
        StringBuilder builder = new StringBuilder();
        final ArrayList<Recordable> records;
        synchronized (mLock) {
            records = new ArrayList<>(mRecords);
        }

        for (Recordable r : records) {
            final String record = r.getPayload();
            final long timestamp = r.getTimestamp();

            // Picks one of three line shapes. Type 3 at time 1000 with payload "a" gives
            // "3,1000,a". The same record at time 0 gives "3,a". With no payload it gives
            // "3,1000".
            if (record != null && record.length() > 0) {
                if (timestamp != 0) {
                    // Locale.US keeps the numbers in ASCII digits whatever the device locale.
                    builder.append(String.format(Locale.US, "%d,%d,%s\n", r.getRecordType(), timestamp, record));
                } else {
                    builder.append(String.format(Locale.US, "%d,%s\n", r.getRecordType(), record));
                }
            } else {
                builder.append(String.format(Locale.US, "%d,%d\n", r.getRecordType(), r.getTimestamp()));
            }
        }

        return builder.toString();
    }
}
