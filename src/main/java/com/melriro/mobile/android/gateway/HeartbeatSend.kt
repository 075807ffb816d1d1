package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.ResultCallback

/**
 * Tells the gateway this device is alive; the callback gets the gateway's reply.
 */
interface HeartbeatSend {
    fun sendHeartbeat(identity: Identity, userId: String?, diagnosis: String?, callback: ResultCallback<ByteArray>)
}
