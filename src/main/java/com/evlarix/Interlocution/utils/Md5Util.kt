/*
 * Computes the MD5 digest of a string or a byte array and returns it as lowercase hexadecimal,
 * always 32 characters on success.
 */
package com.evlarix.Interlocution.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {
    @JvmStatic
    fun md5Hex(input: String): String {
        // Kotlin's toByteArray encodes the string as UTF-8.
        return digestToHex(input.toByteArray())
    }

    fun digestToHex(data: ByteArray): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(data)
            val bytes = digest.digest()
            val builder = StringBuilder()
            for (b in bytes) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero: byte -1 becomes ff and byte 10 becomes 0a.
                val value = b.toInt() and 0xFF
                if (value < 16) {
                    builder.append("0")
                }
                builder.append(Integer.toHexString(value))
            }
            return builder.toString()
        } catch (ignored: NoSuchAlgorithmException) {
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This line is reached only when digesting fails, and the result is then an empty string.
        return ""
    }
}
