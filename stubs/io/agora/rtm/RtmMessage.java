// Stand-in for Agora RTM 1.x (not served on Maven Central): a text message.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    long serverReceivedTs;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** When the (absent) server received it, in ms; 0 for a message not received. */
    public long getServerReceivedTs() {
        return serverReceivedTs;
    }
}
