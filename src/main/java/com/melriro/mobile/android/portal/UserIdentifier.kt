package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.ResultCallback
import java.net.URL

/**
 * Finds the portal user id of an identity.
 */
interface UserIdentifier {
    fun identify(identity: Identity, apiURL: URL, headers: Map<String, String>, callback: ResultCallback<String>): Request
}
