/*
 * Implements Recordable by returning the constructor values unchanged. The defaults are type -1,
 * the current time in milliseconds at construction, and an empty payload.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.Recordable
import java.util.Date

class ExternalRecord(
    private val recordType: Int = -1,
    private val timestamp: Long = Date().time,
    private val payload: String = ""
) : Recordable {
    override fun getRecordType() = recordType
    override fun getTimestamp() = timestamp
    override fun getPayload() = payload
}
