/*
 * Declares the public-key encryption contract: encrypt maps plaintext bytes to ciphertext, and
 * getType names the scheme used.
 */
package com.melriro.mobile.android.tripdetection

import java.io.IOException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

/**
 * Encrypt using public key cryptography
 */
internal interface AsymmetricEncrypter {

    @Throws(IOException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun encrypt(bytes: ByteArray): ByteArray

    fun getType(): String
}
