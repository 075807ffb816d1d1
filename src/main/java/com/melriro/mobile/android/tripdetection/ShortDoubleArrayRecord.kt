package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.Recordable

/**
 * A record of a few numbers; the payload is the values joined by commas.
 */
class ShortDoubleArrayRecord(
    private val values: DoubleArray,
    private val recordType: Int,
    private val timestamp: Long
) : Recordable {
    override fun getRecordType(): Int = recordType

    override fun getPayload(): String = values.joinToString(",")

    override fun getTimestamp(): Long = timestamp
}
