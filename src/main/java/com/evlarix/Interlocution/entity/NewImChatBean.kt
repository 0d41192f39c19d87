/*
 * Wraps an optional NIM IMMessage so its direction can be checked.
 */
package com.evlarix.Interlocution.entity

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

data class NewImChatBean(
    var message:IMMessage?=null
){
    /**
     * False when message is null; true only when its direction is MsgDirectionEnum.In.
     */
    val isReceivedMessage: Boolean
        get() = message?.direct == MsgDirectionEnum.In

}
