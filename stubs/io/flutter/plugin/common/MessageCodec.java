// Stand-in for the Flutter Android embedding (not served on Maven Central): no Dart VM runs here;
// the codec type the channels carry.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
