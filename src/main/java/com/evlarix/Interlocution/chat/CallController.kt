package com.evlarix.Interlocution.chat

import android.content.Context
import com.evlarix.Interlocution.entity.UnconnectedBody
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.call.CallManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The service's reports to the server: a refused call (ask/chat/{channel}/unconnected), the end of a
 * connected one (ask/chat/{channel}/disconnect), and leaving the channel. Each then runs onDone,
 * whether the server answered or failed.
 */
class CallController(service: VoiceService) : VoiceManagerBase(service) {
    private val requests = CompositeDisposable()

    fun refuse(channel: String, code: Int, msg: String, onDone: () -> Unit) {
        CallManager.getInstance().refuseInvitation({}, {})
        requests.add(ServiceCreator().service.postChatUnconnectedBody(channel, UnconnectedBody(code, msg))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onDone() }, { onDone() }))
    }

    fun notifyEnd(channel: String, status: Int, msg: String, onDone: () -> Unit) {
        requests.add(ServiceCreator().service.postChatDisconnectBody(channel, UnconnectedBody(status, msg))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onDone() }, { onDone() }))
    }

    fun endChannel(context: Context, channel: String, onDone: () -> Unit) {
        CallManager.getInstance().leaveChannel(service.rtcEngine, onDone, { onDone() })
    }

    fun release() {
        requests.clear()
    }
}
