// Stand-in for Agora RTM 1.x (not served on Maven Central): a call invitation this client sends.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String content = "";
    private String channelId = "";
    private String response = "";
    int state;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResponse() {
        return response;
    }

    /** 0 idle, 1 sent to the peer, 2 received by the peer, 3 accepted, 4 refused, 5 canceled, 6 failed. */
    public int getState() {
        return state;
    }
}
