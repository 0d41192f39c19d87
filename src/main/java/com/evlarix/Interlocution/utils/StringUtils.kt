/*
 * Small helpers: blank checks on nullable strings, an ImageView extension that loads an account's
 * avatar from the IM user service with Glide, and an MD5 hex digest.
 */
package com.evlarix.Interlocution.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object StringUtils {
    fun isBlank(`val`: String?): Boolean {
        // Every char at or below a space is trimmed, so null or a string of only spaces, tabs or
        // newlines counts as blank.
        return null == `val` || `val`.trim { it <= ' ' }
            .isEmpty()
    }

    fun isNotBlank(`val`: String?): Boolean {
        return !isBlank(`val`)
    }


    fun ImageView.loadAvatar(account: String) {
        try {
            // Any exception, including a null user info failing the non-null type, is swallowed
            // and the view is left unchanged.
            val userInfo: UserInfo = NIMClient.getService(UserService::class.java).getUserInfo(account)
            Glide.with(context).load(userInfo.avatar).b()
                .into(this)
        } catch (e: Exception) {
        }
    }

    fun md5(inputString: String): String {
        val bytes: ByteArray = inputString.toByteArray()
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(bytes)
            val digest: ByteArray = instance.digest()
            val sb = StringBuilder()
            for (b in digest) {
                // Masking gives 0..255, and values under 16 are padded with a zero so every byte
                // yields two hex digits: byte -1 gives ff, byte 10 gives 0a.
                val i = b.toInt() and 0xff
                if (i < 16) {
                    sb.append("0")
                }
                sb.append(Integer.toHexString(i))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return ""
    }
}
