// Stand-in for Agora RTM 1.x (not served on Maven Central): a message channel. With no server, joining succeeds and what is
// sent succeeds; what others send arrives only as a test hands it in (receive).
package io.agora.rtm;

public abstract class RtmChannel {
    public abstract String getId();

    public abstract void join(ResultCallback<Void> callback);

    public abstract void leave(ResultCallback<Void> callback);

    public abstract void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback);

    public abstract void release();

    /**
     * Not in the SDK (the stand-in has no server): a text message another member sent to this channel,
     * handed to the channel's listener on the main looper as the SDK hands one in.
     */
    public void receive(String fromUserId, String text) {
        throw new UnsupportedOperationException("this channel takes no messages from others");
    }
}
