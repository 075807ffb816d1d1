package com.norsatia.android.location

import android.location.Location
import com.norsatia.android.provider.BaseRecord
import com.norsatia.android.provider.Recordable
import com.melriro.mobile.android.tripdetection.TripPointRecord
import com.norsatia.android.timekeeper.TimeKeeper
import java.util.Locale

/**
 * LocationRecord: a Record object that takes a location object, and transforms it into a location record with gps metadata
 * @param location
 * @param recordType the record type. By default is Recordable.GPS
 */
class LocationRecord(private val location: Location, recordType:Int = Recordable.GPS) : BaseRecord(), TripPointRecord {
    init {
        // The record time comes from TimeKeeper at construction, not from the fix's own time.
        setTimestamp(TimeKeeper.timeTracker.currentTimeMillis())
        mRecordType = recordType
    }

    override fun getPayload(): String {
        // Locale.US keeps '.' as the decimal mark so the commas only separate fields. Speed * 3.6
        // turns m/s into km/h, so 10 m/s becomes 36.0.
        return String.format(Locale.US, "%.6f,%.6f,%.1f,1,%.1f,%.1f,%.1f,%.1f",
                location.latitude, location.longitude, location.bearing,
                location.accuracy, location.speed * 3.6, location.altitude, location.accuracy);
    }

    override fun getRecordType(): Int {
        return mRecordType
    }

    override fun getLocation(): Location = location

}
