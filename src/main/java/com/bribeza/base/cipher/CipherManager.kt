/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving the key from the
 * bytes of a raw resource. There are two key sources: the plain pair and generateGeneralIv read
 * the resource named by BaseConfig.cipherKeyImageRes, while the Common pair reads
 * R.raw.installcall. Data must therefore be decrypted by the same pair, and with the same IV, that
 * encrypted it. The four cipher methods rebuild the key from the resource on each call, print any
 * failure and return null.
 */
package com.bribeza.base.cipher

import android.content.Context
import android.text.TextUtils
import com.bribeza.base.R
import com.bribeza.base.app.BaseConfig
import com.bribeza.base.crypto.MD5
import com.bribeza.base.util.RandomStringUtils
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object CipherManager {

    /**
     * The IV string's bytes must be 16 long for CBC. A null IV, or a null or wrong-length key,
     * throws inside the try, so the result is null.
     */
    fun encrypt(context: Context, initVector: String?, value: String): ByteArray? {
        return try {
            val key = generateCipherKey(context)
            val ivParameterSpec = IvParameterSpec(initVector?.toByteArray())
            val secretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

            // Kotlin encodes value as UTF-8 here.
            cipher.doFinal(value.toByteArray())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun decrypt(context: Context, initVector: String?, encrypted: ByteArray): String? {
        return try {
            val key = generateCipherKey(context)
            val ivParameterSpec = IvParameterSpec(initVector?.toByteArray())
            val secretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            val decryptedBytes = cipher.doFinal(encrypted)
            // Decodes with the platform default charset, which is UTF-8 on Android, so it matches
            // the encoding used by encrypt.
            String(decryptedBytes)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reuses the first 16 characters of the derived key, read as a string, as a fixed IV. Returns
     * null when the key is missing or shorter than 16 characters.
     */
    fun generateGeneralIv(context: Context): String? {
        val key = generateCipherKey(context) ?: return null
        val ivString = String(key)
        return if (TextUtils.isEmpty(ivString) || ivString.length < 16) {
            null
        } else {
            ivString.substring(0, 16)
        }
    }

    /**
     * Creates a fresh random IV per message, which the caller must keep in order to decrypt later.
     * Sixteen characters are requested to match the 16-byte CBC IV.
     */
    fun generateIv(): String {
        return RandomStringUtils.randomAlphanumeric(16)
    }

    // Return the byte array with a length of 32
    fun generateCipherKey(context: Context): ByteArray? {
        val bytes = readRawFile(context) ?: return null
        val builder = StringBuilder()
        // Keeps only a multiple of 4 bytes: for 10 bytes len1 is 8, so the last 2 bytes are
        // ignored.
        val len1 = bytes.size - bytes.size % 4
        var i = 0
        while (i < len1) {
            var str = ""
            // Only the lowest bit of each byte counts: bits 1, 0, 1 and 1 give the string 1011,
            // which is 11 and is appended as the hex digit b.
            str += (bytes[i + 0].toInt() and 1)
            str += (bytes[i + 1].toInt() and 1)
            str += (bytes[i + 2].toInt() and 1)
            str += (bytes[i + 3].toInt() and 1)
            builder.append(str.toInt(2).toString(16))
            i += 4
        }
        // The string of one hex digit per four bytes goes to MD5.encode, and the bytes of its
        // result become the key.
        return MD5.encode(builder.toString()).toByteArray()
    }

    private fun readRawFile(context: Context): ByteArray? {
        val resources = context.resources
        var inputStream: InputStream? = null
        return try {
            inputStream = resources.openRawResource(BaseConfig.cipherKeyImageRes)
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            bytes
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        } finally {
            // Closing in finally runs whether the read succeeded or not, and a close error is only
            // printed.
            try {
                inputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works like decrypt but is keyed from R.raw.installcall, so it only opens data made by
     * encryptCommon with the same IV.
     */
    fun decryptCommon(context: Context, initVector: String?, encrypted: ByteArray): String? {
        return try {
            val key = generateCommonCipherKey(context)
            val ivParameterSpec = IvParameterSpec(initVector?.toByteArray())
            val secretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            val decryptedBytes = cipher.doFinal(encrypted)
            String(decryptedBytes)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun encryptCommon(context: Context, initVector: String?, value: String): ByteArray? {
        return try {
            val key = generateCommonCipherKey(context)
            val ivParameterSpec = IvParameterSpec(initVector?.toByteArray())
            val secretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

            cipher.doFinal(value.toByteArray())
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    // Return the byte array with a length of 32
    fun generateCommonCipherKey(context: Context): ByteArray? {
        // Applies the same low-bit derivation as generateCipherKey to R.raw.installcall.
        val bytes = readCommonRawFile(context) ?: return null
        val builder = StringBuilder()
        val len1 = bytes.size - bytes.size % 4
        var i = 0
        while (i < len1) {
            var str = ""
            str += (bytes[i + 0].toInt() and 1)
            str += (bytes[i + 1].toInt() and 1)
            str += (bytes[i + 2].toInt() and 1)
            str += (bytes[i + 3].toInt() and 1)
            builder.append(str.toInt(2).toString(16))
            i += 4
        }
        return MD5.encode(builder.toString()).toByteArray()
    }

    private fun readCommonRawFile(context: Context): ByteArray? {
        val resources = context.resources
        var inputStream: InputStream? = null
        return try {
            inputStream = resources.openRawResource(R.raw.installcall)
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            bytes
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
