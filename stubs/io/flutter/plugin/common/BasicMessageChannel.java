// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// a message to Dart gets no reply.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> { void reply(T reply); }

    public interface MessageHandler<T> { void onMessage(T message, Reply<T> reply); }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;
    private MessageHandler<T> handler;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler<T> handler) { this.handler = handler; }

    public void send(T message) { send(message, null); }

    public void send(T message, Reply<T> callback) {
        if (callback != null) callback.reply(null);
    }
}
