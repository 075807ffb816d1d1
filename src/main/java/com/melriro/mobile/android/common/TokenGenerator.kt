package com.melriro.mobile.android.common

/**
 * Builds unsigned tokens and checks signed ones; offset is the clock offset in ms.
 */
interface TokenGenerator {
    fun generateUnsignedToken(subject: String, issuer: String, offset: Long?): String

    fun validate(signedToken: String, unsignedToken: String, offset: Long?): Boolean

    fun validateDates(token: String, offset: Long?): Boolean
}
