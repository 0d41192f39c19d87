// Stand-in for Agora RTM 1.x (not served on Maven Central): a message channel. With no server, joining succeeds and what is
// sent succeeds; nothing arrives from others.
package io.agora.rtm;

public abstract class RtmChannel {
    public abstract String getId();

    public abstract void join(ResultCallback<Void> callback);

    public abstract void leave(ResultCallback<Void> callback);

    public abstract void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback);

    public abstract void release();
}
