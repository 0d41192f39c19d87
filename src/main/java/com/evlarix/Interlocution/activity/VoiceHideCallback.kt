package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView

/**
 * Hides the activity's current voice view, if there is one.
 */
class VoiceHideCallback(private val activity: NewImChatActivity) : (() -> Unit) {

    override fun invoke() {
        hideVoiceIfPresent()
    }

    private fun hideVoiceIfPresent() {
        // The view is looked up at call time; when none is playing, nothing happens.
        val view: NewImChatVoiceView? = activity.voiceView
        view?.hide()
    }
}
