/*
 * Stops playback on a chat voice view, then plays the voice at the shared index only when playing,
 * recording and speakerOn are all false.
 */
package com.evlarix.Interlocution.activity

import android.widget.ImageView
import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView
import kotlin.jvm.internal.Ref

class VoiceToggleCallback(
    val voiceView: NewImChatVoiceView,
    val imageView: ImageView,
    val playing: Boolean,
    val recording: Boolean,
    val speakerOn: Boolean,
    val chatActivity: NewImChatActivity,
    val indexRef: Ref.IntRef
) : Function0<Unit> {

    override fun invoke() {
        voiceView.stopPlaying(imageView, playing)
        // indexRef is read when invoke runs, so the index played is whatever the shared reference
        // holds at that moment.
        if (!playing && !recording && !speakerOn) {
            chatActivity.playVoice(indexRef.element, false, false)
        }
    }
}
