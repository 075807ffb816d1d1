/*
 * Contract for turning a plaintext byte array into encrypted bytes; callers must handle the I/O
 * and cryptography exceptions listed.
 */
package com.melriro.mobile.android.tripdetection

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Single-method interface, so a lambda can supply it.
 */
fun interface MessageEncrypter {
    /**
     * Declares these checked exceptions for Java callers, which Kotlin would otherwise not expose.
     */
    @Throws(
        IOException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(message: ByteArray): ByteArray
}
