package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.Recordable
import java.util.Date

/**
 * By default, type is -1, the timestamp is creation time in epoch milliseconds, and the payload is
 * empty.
 */
class ExternalRecord(
    override val recordType: Int = -1,
    override val timestamp: Long = Date().time,
    override val payload: String = ""
) : Recordable {}
