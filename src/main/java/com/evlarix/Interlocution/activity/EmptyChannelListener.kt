/*
 * Implements the RTM channel listener with every callback left empty, so member counts, attribute
 * changes, messages, joins and leaves are all received and ignored; VoiceActivity holds one as
 * channelListener.
 */
package com.evlarix.Interlocution.activity

import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

class EmptyChannelListener : RtmChannelListener {
    override fun onMemberCountUpdated(i: Int) {
    }

    override fun onAttributesUpdated(list: List<RtmChannelAttribute>) {
    }

    override fun onMessageReceived(ms: RtmMessage, fromMember: RtmChannelMember) {
    }

    override fun onMemberJoined(member: RtmChannelMember) {
    }

    override fun onMemberLeft(member: RtmChannelMember) {
    }
}
