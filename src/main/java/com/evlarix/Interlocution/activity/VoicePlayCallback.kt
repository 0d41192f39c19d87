package com.evlarix.Interlocution.activity

import kotlin.jvm.internal.Ref

/**
 * Runs when the voice message restarted on the same row finishes: the row's animation stops, and
 * the message at indexRef is played next unless this was an auto play or the message status value was 3 (as for VoiceToggleCallback).
 */
class VoicePlayCallback(
    val chatActivity: NewImChatActivity,
    val playing: Boolean,
    val indexRef: Ref.IntRef,
    val recording: Boolean
) : Function0<Unit> {

    override fun invoke() {
        chatActivity.voiceView?.stopPlaying(chatActivity.voiceImage, playing)
        if (!playing && !recording) {
            chatActivity.playVoice(indexRef.element, false, false)
        }
    }
}
