/*
 * Stops playback on the chat activity's voice view with the visible flag; when visible is false,
 * it plays the voice at indexRef's current element, passing sending.
 */
package com.evlarix.Interlocution.activity

import kotlin.jvm.internal.Ref

class ChatVoiceToggleTask(
    val activity: NewImChatActivity,
    val visible: Boolean,
    val indexRef: Ref.IntRef,
    val sending: Boolean
) : Function0<Unit> {

    override fun invoke() {
        activity.voiceView?.stopPlaying(activity.voiceImage, visible)
        if (!visible) {
            activity.playVoice(indexRef.element, false, sending)
        }
    }
}
