/*
 * Hides one fixed, non-null voice view when invoked; VoiceHideCallback instead reads the
 * activity's current view, which may be null.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView

/**
 * Hides the given voice view.
 */
class VoiceHideTask(private val view: NewImChatVoiceView) : () -> Unit {

    override fun invoke() {
        hideVoiceView()
    }

    private fun hideVoiceView() {
        view.hide()
    }
}
