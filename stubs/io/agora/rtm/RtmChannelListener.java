// Stand-in for Agora RTM 1.x (not served on Maven Central): channel events.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);

    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    default void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
    }

    default void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
    }

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
