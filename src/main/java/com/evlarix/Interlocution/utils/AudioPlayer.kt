/*
 * Plays one audio stream at a time from a URL through a single reused MediaPlayer held by the
 * lazily created shared instance. Each call resets the player, loads the URL, starts asynchronous
 * preparation and attaches listeners, with onResult passed to the completion and error listeners.
 */
package com.evlarix.Interlocution.utils

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.Toast

class AudioPlayer {
    var mediaPlayer: MediaPlayer? = null

    fun playUrl(context: Context, url: String?, onResult: () -> Unit) {
        // A null or empty URL only shows a toast; onResult is not called on this path.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
            return
        }

        // 初始化 MediaPlayer
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        // reset returns a player left over from a previous call to the idle state, which
        // setDataSource requires.
        mediaPlayer?.reset()
        mediaPlayer?.setDataSource(url)
        mediaPlayer?.prepareAsync()

        // 准备完成监听
        mediaPlayer?.setOnPreparedListener(PreparedListener())
        // 播放完成监听
        mediaPlayer?.setOnCompletionListener(CompletionListener(onResult))
        // 错误监听
        mediaPlayer?.setOnErrorListener(ErrorListener(onResult))
    }

    // 双重检查锁定单例
    companion object {
        val instance: com.evlarix.Interlocution.utils.AudioPlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioPlayer()
        }
    }
}
