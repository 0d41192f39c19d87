// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// messages sent to Dart find no listener.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply { void reply(ByteBuffer reply); }

    interface BinaryMessageHandler { void onMessage(ByteBuffer message, BinaryReply reply); }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
