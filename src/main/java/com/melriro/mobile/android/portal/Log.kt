/*
 * Supplies a module-wide logger, resolved lazily from the portal container on first use.
 */
package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Logger

internal val log: Logger by lazy {
    Container.portal.resolve<Logger>()
}
