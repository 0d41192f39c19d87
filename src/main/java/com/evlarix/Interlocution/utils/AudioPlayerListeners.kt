package com.evlarix.Interlocution.utils

import android.media.MediaPlayer

/** Starts playback once the track is prepared. */
class PreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }
}

/** Reports the end of the track to the player's caller. */
class CompletionListener(private val onResult: () -> Unit) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        onResult()
    }
}

/** A playback error ends the track like a completion does; the error counts as handled. */
class ErrorListener(private val onResult: () -> Unit) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        onResult()
        return true
    }
}
