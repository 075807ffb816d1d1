/*
 * Maps a JSON list of summary objects to DrivingSummaryV3 items. Non-list input makes the
 * unchecked cast throw.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.drivingsummary.DrivingSummaryV3

class DrivingSummariesTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? =
        (value as List<Map<String, Any>>).map { DrivingSummaryV3(it) }

    override fun transformToJSON(value: Any?): Any? = null
}
