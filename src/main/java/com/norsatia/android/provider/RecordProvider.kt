/*
 * Declares a source whose subscribers receive records through a shared flow.
 */
package com.norsatia.android.provider

import kotlinx.coroutines.flow.SharedFlow

interface RecordProvider {

    fun subscribeToRecords(): SharedFlow<Recordable>
}
