/*
 * Turns the OkHttp events of one websocket probe into a single reported result. Each callback
 * picks a status code, a success flag and a message, and passes them with the shared results list
 * to ResultNotifier.notifyResult, which keeps only the first report per notifier. Every callback
 * counts down the shared latch in a finally block, and all but onClosing close the session socket,
 * so the first event ends the probe; onClosed also releases the OkHttp client. If building a
 * report throws, the callback reports a second negative code instead.
 */
package app.websocket;

import com.netease.yunxin.artemis.ArtemisTask.YXArtemisWebsocket$a;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/** 回调监听器 */
public final class CallbackWebSocketListener extends WebSocketListener {

  public final WebSocketEndpoint capturedEndpoint;
  public final CountDownLatch capturedLatch;
  public final WebSocketSession.ResultNotifier capturedNotifier;
  /**
   * Log lines shared with notifyResult, which joins them into the stored raw data; onOpen also
   * appends to it directly.
   */
  public final List capturedResults;
  public final WebSocketSession capturedSession;

  public CallbackWebSocketListener(
      WebSocketSession session,
      YXArtemisWebsocket$a probeCallback,
      ArrayList results,
      CountDownLatch latch,
      WebSocketEndpoint capturedEndpoint) {
    this.capturedSession = session;
    // Kept as the notifier type but cast back on every call, because notifyResult takes the probe
    // callback type.
    this.capturedNotifier = probeCallback;
    this.capturedResults = results;
    this.capturedLatch = latch;
    this.capturedEndpoint = capturedEndpoint;
  }

  @Override
  public final void onClosed(WebSocket webSocket, int code, String reason) {
    try {
      // The close code is stored as the failure code because isSuccess is false; for example a
      // normal close 1000 is stored as mCode 1000.
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          code,
          false,
          "onClosed: " + capturedEndpoint + " " + code + " " + reason,
          (ArrayList) capturedResults);
    } catch (Throwable throwable) {
      // Reached only if reporting threw; if the first call had already claimed the notifier, this
      // second call records nothing.
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -107,
          false,
          String.format("onClosing error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      // Runs even when reporting throws, so a waiting thread is not left blocked by this callback.
      capturedLatch.countDown();
      capturedSession.closeSocket();
      // Only onClosed shuts down the client's dispatcher, since the close handshake is complete at
      // this point.
      WebSocketSession.releaseClient(capturedSession);
    }
  }

  @Override
  public final void onClosing(WebSocket webSocket, int code, String reason) {
    try {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          code,
          false,
          "onClosing: " + capturedEndpoint + " " + code + " " + reason,
          (ArrayList) capturedResults);
    } catch (Throwable throwable) {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -106,
          false,
          String.format("onClosing error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      // The latch is released before replying, and the socket is not closed through the session
      // here so the reply can still be sent.
      capturedLatch.countDown();
      // Replies to the server's close, so onClosed follows.
      webSocket.close(1000, null);
    }
  }

  @Override
  public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
    try {
      // Reported as -108 whatever came back; the response, which may be null, is only printed.
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -108,
          false,
          String.format("onFailure: %s %s %s", capturedEndpoint, t, response),
          (ArrayList) capturedResults);
    } catch (Throwable throwable) {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -109,
          false,
          String.format("onFailure error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      capturedLatch.countDown();
      capturedSession.closeSocket();
    }
  }

  @Override
  public final void onMessage(WebSocket webSocket, String text) {
    try {
      // A text frame counts as success: code 200 with isSuccess true, which notifyResult stores as
      // 0.
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier, 200, true, "onMessage text: " + text, (ArrayList) capturedResults);
    } catch (Throwable throwable) {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -104,
          false,
          String.format("onMessage text error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      capturedLatch.countDown();
      capturedSession.closeSocket();
    }
  }

  @Override
  public final void onMessage(WebSocket webSocket, ByteString bytes) {
    try {
      if (bytes == null) {
        WebSocketSession.ResultNotifier.notifyResult(
            (YXArtemisWebsocket$a) capturedNotifier,
            -105,
            false,
            "onMessage bytes is null: " + capturedEndpoint,
            (ArrayList) capturedResults);
      } else {
        // Only the endpoint is logged, not the payload.
        WebSocketSession.ResultNotifier.notifyResult(
            (YXArtemisWebsocket$a) capturedNotifier,
            200,
            true,
            "onMessage bytes : " + capturedEndpoint,
            (ArrayList) capturedResults);
      }
    } catch (Throwable throwable) {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -106,
          false,
          String.format("onMessage bytes error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      capturedLatch.countDown();
      capturedSession.closeSocket();
    }
  }

  @Override
  public final void onOpen(WebSocket webSocket, Response response) {
    try {
      // A null socket or response is reported as -102.
      if (webSocket == null || response == null) {
        WebSocketSession.ResultNotifier.notifyResult(
            (YXArtemisWebsocket$a) capturedNotifier,
            -102,
            false,
            String.format(
                "webSocket or response is null %s %s %s",
                webSocket, response, new Date().getTime()),
            (ArrayList) capturedResults);
      } else {
        // Appended even if an earlier event already claimed the notifier, in which case the line
        // never reaches the stored log.
        capturedResults.add("onOpen " + response + " " + new Date().getTime());
        WebSocketSession.ResultNotifier.notifyResult(
            (YXArtemisWebsocket$a) capturedNotifier,
            200,
            true,
            "onOpen done " + response + " " + new Date().getTime(),
            (ArrayList) capturedResults);
      }
    } catch (Throwable throwable) {
      WebSocketSession.ResultNotifier.notifyResult(
          (YXArtemisWebsocket$a) capturedNotifier,
          -103,
          false,
          String.format("onOpen error: %s", throwable),
          (ArrayList) capturedResults);
    } finally {
      capturedLatch.countDown();
      // Closing right after a successful open ends the probe without waiting for a message.
      capturedSession.closeSocket();
    }
  }
}
