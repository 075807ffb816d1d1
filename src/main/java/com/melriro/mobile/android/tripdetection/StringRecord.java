/*
 * Record holding a text payload, built either from a comma-separated sample string or from a type,
 * a timestamp and an optional payload. toString writes the same "type,timestamp,payload" shape
 * that the sample constructor reads.
 */
package com.melriro.mobile.android.tripdetection;

import com.norsatia.android.provider.BaseRecord;

class StringRecord extends BaseRecord {
    String payload;

    protected StringRecord(String sample) {
        super(sample);
        // Fields from index 2 onward are rejoined with commas, so "5,1000,+0100,abc" gives the
        // payload "+0100,abc". Fewer than three fields leave the payload null, and split drops
        // trailing empty fields.
        final String elems[] = sample.split(",");
        if (elems != null && elems.length >= 3) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 2; j < elems.length; j++) {
                buffer.append(elems[j]);
                if(j < elems.length - 1) {
                    buffer.append(",");
                }
            }
            payload = buffer.toString();
        }
    }

    public StringRecord(int recordType, String payload, long timeStamp) {
        super();
        this.payload = payload;
        mRecordType = recordType;
        mTimestamp = timeStamp;
    }

    public StringRecord(int recordType, long timeStamp) {
        super();
        mRecordType = recordType;
        mTimestamp = timeStamp;
    }

    @Override
    public String getPayload() {
        return payload;
    }
    @Override
    public int getRecordType() {
        return mRecordType;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        // A null payload prints as "null", so the two-argument constructor yields text such as
        // "type,1000,null".
        return mRecordType + "," + mTimestamp + "," + payload;
    }
}
