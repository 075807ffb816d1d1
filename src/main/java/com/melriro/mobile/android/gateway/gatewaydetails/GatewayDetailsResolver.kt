/*
 * Looks up an identity's gateway details asynchronously: the outcome goes to the callback, and the
 * call returns a Request.
 */
package com.melriro.mobile.android.gateway.gatewaydetails

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.ResultCallback

interface GatewayDetailsResolver {
    fun resolve(identity: Identity, callback: ResultCallback<GatewayDetails>): Request
}
