/*
 * Asynchronously looks up PortalDetails for an identity, optionally for a given version, and
 * returns a Request that can be cancelled.
 */
package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.ResultCallback

interface PortalDetailsResolver {
    fun resolve(identity: Identity, callback: ResultCallback<PortalDetails>, version: String? = null): Request
}
