/*
 * Turns a viewer action result into a LiveMsgEntity aimed at targetUid and sends it through the
 * fragment's channelHelper. Errors are shown as a tip instead.
 */
package com.evlarix.Interlocution.fragment

import app.ui.adapter.LiveViewerAdapter
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.net.MyException

class ChannelMsgCallback(val fragment: LiveChannelFragment) : LiveViewerAdapter.ViewerActionListener {
    override fun onSuccess(targetUid: Int, actionType: Int, isEnabled: Boolean) {
        val liveMsgEntity = LiveMsgEntity()
        liveMsgEntity.targetUid = targetUid
        // Action 1 gives type 11 when enabled and 13 when not. Action 2 gives type 12. Any other
        // action leaves type as LiveMsgEntity sets it.
        when (actionType) {
            1 -> {
                if (isEnabled) {
                    liveMsgEntity.type = 11
                } else {
                    liveMsgEntity.type = 13
                }
            }
            2 -> {
                liveMsgEntity.type = 12
            }
        }
        // When channelHelper is null, nothing is sent.
        fragment.channelHelper?.sendChannelMsg(liveMsgEntity)
    }

    override fun onError(e: MyException) {
        fragment.channelHelper?.Tips(e.message)
    }
}
