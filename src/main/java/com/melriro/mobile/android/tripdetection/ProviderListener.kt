/*
 * Receives each record a provider produces, one call per record.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.Recordable

interface ProviderListener {
    fun dataUpdated(record: Recordable)
}
