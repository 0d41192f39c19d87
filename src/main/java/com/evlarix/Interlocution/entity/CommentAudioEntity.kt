package com.evlarix.Interlocution.entity

import android.text.TextUtils

import com.evlarix.Interlocution.utils.AppUtils

import app.text.TextConverter2

import java.io.Serializable

/**
 * Serializable, so it can be passed whole; any field added here must also be serializable.
 */
open class CommentAudioEntity : Serializable {
    var resourceType = 0

    //音频url
    var audioUrl: String? = null

    /**
     * 播放状态，播放中，暂停，停止
     */
    var playState = 0

    //播放百分比进度
    var progress = 0f

    //播放具体定点时间位置
    var playPosition = 0

    //音频时长，单位秒
    var audioMins = 0

    //是否已付费
    var isPay: Boolean = false

    //是否是充值
    var isCharge: Boolean = false

    var cntView: Int = 0

    var isListen: Boolean = false

    //解读id
    var commentId: String? = null


    /**
     * Rebuilt on every read. STOP and any unknown state fall back to the duration, e.g. audioMins
     * 30 gives "30s", and that text is not converted.
     */
    val playStateText: String
        get() {
            val sb = StringBuilder()
            when (playState) {
                PLAYAUIDO_STATE_BUFFER -> sb.append(convertText("正在缓冲"))
                PLAYAUIDO_STATE_PLAYING -> sb.append(convertText("正在播放"))
                PLAYAUIDO_STATE_PAUSE -> sb.append(convertText("已暂停"))
                else -> sb.append("$audioMins" + "s")
            }
            return sb.toString()
        }

    // Converts the text for the current locale; falls back to the input if conversion fails
    private fun convertText(fy: String): String {
        var result = ""
        // An empty input returns an empty string without calling the converter.
        if (!TextUtils.isEmpty(fy)) {
            val traditional = AppUtils.isTraditionalChinese()
            var converted = fy
            try {
                // Mode 0 (to traditional) is used when the locale is traditional Chinese, 1 (to
                // simplified) otherwise. A null result keeps fy.
                val s = if (traditional) TextConverter2.convert(0, fy) else TextConverter2.convert(1, fy)
                if (s != null) {
                    converted = s
                }
            } catch (e: Exception) {
            }
            result = converted
        }
        return result
    }

    companion object {
        //音频正在缓冲
        const val PLAYAUIDO_STATE_BUFFER = 1

        //音频正在播放
        const val PLAYAUIDO_STATE_PLAYING = 2

        //音频已暂停
        const val PLAYAUIDO_STATE_PAUSE = 3

        //音频未播放,播放停止
        const val PLAYAUIDO_STATE_STOP = 4
    }
}
