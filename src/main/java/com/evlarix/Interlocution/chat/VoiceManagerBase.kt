package com.evlarix.Interlocution.chat

/** A part of VoiceService that holds devices or requests of the call, released when the service ends. */
abstract class VoiceManagerBase(val service: VoiceService) {
    open fun releaseAlerts() {}
}
