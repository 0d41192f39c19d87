/*
 * Starts playback on the MediaPlayer as soon as it reports it is prepared.
 */
package com.evlarix.Interlocution

import android.media.MediaPlayer

/**
 * 播放开始监听器
 */
private object PlaybackStartListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }
}
