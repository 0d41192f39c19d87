package com.evlarix.Interlocution.chat

/** What a screen bound to VoiceService hears of its call: connected, ended, service gone. */
interface CallListener {
    fun onStart()
    fun onEnd()
    fun onStop()
}
