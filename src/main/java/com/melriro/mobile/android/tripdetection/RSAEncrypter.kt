package com.melriro.mobile.android.tripdetection

import java.math.BigInteger
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher

/**
 * Encrypts small secrets (the per-trip AES key) with an RSA public key given as a hexadecimal
 * modulus and a decimal exponent, with PKCS#1 v1.5 padding.
 */
internal class RSAEncrypter(modulusHex: String, exponent: String) : AsymmetricEncrypter {

    private val publicKey: RSAPublicKey = KeyFactory.getInstance(ALGORITHM)
        .generatePublic(RSAPublicKeySpec(BigInteger(modulusHex, 16), BigInteger(exponent))) as RSAPublicKey

    override fun encrypt(bytes: ByteArray): ByteArray =
        Cipher.getInstance(CIPHER_TRANSFORMATION).run {
            init(Cipher.ENCRYPT_MODE, publicKey)
            doFinal(bytes)
        }

    override fun getType(): String = "$ALGORITHM-${publicKey.modulus.bitLength()}-PKCS1"

    companion object {
        private const val ALGORITHM = "RSA"
        private const val CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    }
}
