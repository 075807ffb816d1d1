package com.melriro.mobile.android.portal

import com.melriro.mobile.android.common.Identity

/**
 * Portal user ids by identity.
 */
interface UserIDStore {
    operator fun get(key: Identity): String?

    operator fun set(key: Identity, value: String)
}
