package com.melriro.mobile.android.tripdetection

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Symmetric encryption of the message,using a random key
 * Including Initialization VectorS
 */
internal class AESEncrypter: SymmetricBlockEncrypter {

    /**
     * Label returned by getType(); 128 bits matches the 16-byte key made in encrypt.
     */
    private val type = "AES-128-CBC-PKCS7"

    /**
     * Encrypt data using AES
     * @param bytes
     * @return the cipher data, the key, and the IV
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws IOException
     */
    @Throws(
        IOException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Each call makes a fresh key and IV, returned as (ciphertext, key, IV). The caller must keep
     * all three, because nothing else can decrypt the result.
     */
    override fun encrypt(bytes: ByteArray): Triple<ByteArray, ByteArray, ByteArray> {

        // get a random session key for this message

        val sr = SecureRandom()
        // 16 random bytes give a 128-bit AES key.
        val rawKey = ByteArray(KEY_SIZE).apply { sr.nextBytes(this) }
        val skeySpec = SecretKeySpec(rawKey, ALGORITHM)

        // generate a random Initialization Vector
        val iv = ByteArray(KEY_SIZE).apply { sr.nextBytes(this) }
        val ivspec = IvParameterSpec(iv)

        val bais = ByteArrayInputStream(bytes)
        val baos = ByteArrayOutputStream()
        Cipher.getInstance(CIPHER_TRANSFORMATION).apply {
            init(Cipher.ENCRYPT_MODE, skeySpec, ivspec)
            // Input is fed in 16-byte chunks; the last chunk may be shorter, so only i bytes are
            // written.
            CipherOutputStream(baos, this).let { cos ->
                val block = ByteArray(KEY_SIZE)
                var i = bais.read(block)
                while (i != -1) {
                    /* bytes_read */
                    cos.write(block, 0, i)
                    i = bais.read(block)
                }
                cos.flush()
                // Closing the cipher stream writes the final padded block. Without it the output
                // is truncated, for example 20 bytes of input giving 16 instead of 32. Empty input
                // still yields one 16-byte block.
                cos.close()
                bais.close()
            }
        }

        // Closing the cipher stream also closes baos, but its bytes stay readable.
        return Triple(baos.toByteArray(), rawKey, iv)
    }

    override fun getType(): String = type

    companion object {
        private const val ALGORITHM = "AES"
        private const val KEY_SIZE = 16
        private val CIPHER_TRANSFORMATION = "$ALGORITHM/CBC/PKCS7Padding"

        init {
            // Android's providers have PKCS7Padding, a plain JVM's do not: there BouncyCastle is
            // added for it.
            if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
                Security.addProvider(BouncyCastleProvider())
            }
        }
    }
}
