// Stand-in for Agora RTM 1.x (not served on Maven Central): a call invitation that a peer sent (a test makes one as the peer would send it).
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private final String channelId;

    public RemoteInvitation(String callerId, String content, String channelId) {
        this.callerId = callerId;
        this.content = content;
        this.channelId = channelId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return "";
    }

    public int getState() {
        return 0;
    }
}
