/*
 * Contract for encrypting a whole byte array in one call and for naming the scheme used; each
 * result is a triple of byte arrays.
 */
package com.melriro.mobile.android.tripdetection

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

interface SymmetricBlockEncrypter {
    @Throws(IOException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class, InvalidAlgorithmParameterException::class)
    fun encrypt(bytes:ByteArray): Triple<ByteArray, ByteArray, ByteArray>

    fun getType(): String
}
