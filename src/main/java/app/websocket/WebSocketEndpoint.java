/*
 * Pairs a host and port, rendered as host:port, with /websocket appended for the URL.
 */
package app.websocket;

import androidx.annotation.NonNull;

public final class WebSocketEndpoint {
  public String host;
  public int port;

  public final String websocketUrl() {
    return host + ":" + port + "/websocket";
  }

  @NonNull
  @Override
  public final String toString() {
    return host + ":" + port;
  }
}
