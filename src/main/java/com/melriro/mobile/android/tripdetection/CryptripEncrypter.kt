/*
 * Encrypts a byte message in hybrid fashion: the message is gzip-compressed and encrypted by the
 * symmetric block encrypter, and the key that encrypter returns is then encrypted by the
 * asymmetric encrypter. The result is UTF-8 text framed by begin and end lines. Its header lines
 * name both encrypters' types and the content encoding, and carry the Base64 IV and encrypted key.
 */
package com.melriro.mobile.android.tripdetection

import android.util.Base64

internal class CryptripEncrypter(
        val dataEncrypter: SymmetricBlockEncrypter,
        val keyEncrypter: AsymmetricEncrypter
) : MessageEncrypter {

    override fun encrypt(message: ByteArray): ByteArray {
        val compressed = message.gzipped()
        // Destructuring relies on the returned value's component order being data, key, then IV.
        val (data, key, iv) = dataEncrypter.encrypt(compressed)
        // Only the symmetric key goes through the asymmetric encrypter; the IV is written
        // unencrypted, as a Base64 header.
        val encryptedKey = keyEncrypter.encrypt(key)

        return assembleEncryptedMessage(data, encryptedKey, iv)
    }

    // Builds the ASCII-armored message: headers, a blank line, then the Base64 payload.
    private fun assembleEncryptedMessage(
            data: ByteArray,
            encryptedKey: ByteArray,
            iv: ByteArray
    ) =
            StringBuilder(ASCII_ARMOR_BEGIN)
                    .append("\n" + VERSION)
                    .append("\n" + SYMMETRIC_ALGORITHM(dataEncrypter))
                    .append("\n" + ASYMMETRIC_ALGORITHM(keyEncrypter))
                    .append("\n" + INITIALIZATION_VECTOR(iv))
                    .append("\n" + ENCRYPTED_KEY(encryptedKey))
                    .append("\n" + CONTENT_ENCODING(Encoding.GZIP))
                    .append("\n")
                    .append("\n" + MESSAGE(data))
                    .append("\n" + ASCII_ARMOR_END)
                    .toString()
                    .toByteArray(Charsets.UTF_8)

    private companion object {
        val VERSION = "Version: 1.0"
        val ASCII_ARMOR_BEGIN = "-----BEGIN CRYPTO MESSAGE-----"
        val ASCII_ARMOR_END = "-----END CRYPTO MESSAGE-----"

        fun INITIALIZATION_VECTOR(bytes: ByteArray) =
                "Initialization-Vector: " + Base64.encodeToString(bytes, Base64.NO_WRAP)
        fun ENCRYPTED_KEY(bytes: ByteArray) =
                "Encrypted-Key: " + Base64.encodeToString(bytes, Base64.NO_WRAP)
        fun CONTENT_ENCODING(encoding: Encoding) = "Content-Encoding: ${encoding.string}"
        fun SYMMETRIC_ALGORITHM(encrypter: SymmetricBlockEncrypter) =
                "Symmetric-Algorithm: ${encrypter.getType()}"
        fun ASYMMETRIC_ALGORITHM(encrypter: AsymmetricEncrypter) =
                "Asymmetric-Algorithm: ${encrypter.getType()}"
        // NO_WRAP keeps each Base64 value on one line, so the payload after the blank line is a
        // single line.
        fun MESSAGE(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * GZIP is the only value; its string is what the Content-Encoding header carries, matching the
     * gzipped() step in encrypt.
     */
    private enum class Encoding(val string: String) {
        GZIP("gzip")
    }
}
