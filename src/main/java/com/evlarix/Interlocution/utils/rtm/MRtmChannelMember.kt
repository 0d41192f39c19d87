/*
 * Copies an RTM channel member's channel ID and user ID into a Serializable object, turning blank
 * IDs into empty strings.
 */
package com.evlarix.Interlocution.utils.rtm

import io.agora.rtm.RtmChannelMember
import java.io.Serializable

/**
 * 本类包含各种通道成员信息，包括 用户ID、通道ID
 */
class MRtmChannelMember(rtmChannelMember: RtmChannelMember) : Serializable {
    var channelId: String = ""
    var userId: String = ""

    init {
        // 通道ID
        channelId = rtmChannelMember.channelId
        // 用户ID
        userId = rtmChannelMember.userId
        if (channelId.isNullOrBlank()) channelId = ""
        if (userId.isNullOrBlank()) userId = ""
    }
}
