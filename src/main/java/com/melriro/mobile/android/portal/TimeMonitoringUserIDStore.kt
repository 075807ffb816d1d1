/*
 * Maps identities to user ID strings through the time-monitored store base, and offers one lazily
 * built instance shared by the whole process.
 */
package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.TimeMonitor
import com.melriro.mobile.android.common.TimeMonitoringStore

class TimeMonitoringUserIDStore(
    timeMonitor: TimeMonitor
) : TimeMonitoringStore<Identity, String>(
    timeMonitor = timeMonitor
), UserIDStore {

    companion object {

        /**
         * Built on first access, with its TimeMonitor taken from the portal container.
         */
        val shared: TimeMonitoringUserIDStore by lazy {
            TimeMonitoringUserIDStore(Container.portal.resolve())
        }
    }

}
