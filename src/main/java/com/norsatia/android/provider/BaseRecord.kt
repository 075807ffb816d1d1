/*
 * Base for records that hold an integer type and a timestamp, which a subclass can fill by parsing
 * a comma-separated string.
 */
package com.norsatia.android.provider

abstract class BaseRecord constructor()
    : Recordable {
    @JvmField protected var mRecordType: Int = 0
    @JvmField protected var mTimestamp: Long = 0L

    protected constructor(input: String): this() {
        val data: List<String> = input.split(",")
        // A string needs at least three fields: "13,1000" leaves both values at zero, while
        // "13,1000,x" sets type 13 and timestamp 1000.
        if (data.size > 2) {
            mRecordType = data[0].toInt()
            mTimestamp = data[1].toLong()
        }
    }

    override fun getTimestamp(): Long {
        return mTimestamp
    }

    fun setTimestamp(timestamp: Long) {
        mTimestamp = timestamp
    }

}
