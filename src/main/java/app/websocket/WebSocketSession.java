/*
 * Holds the resources of one websocket probe and reports its single result. closeSocket and
 * releaseClient null their field after cleanup, so repeated calls from several listener callbacks
 * skip it, and they ignore any error. notifyResult lets only the first caller per notifier write
 * the status and joined log to the websocket task and count down its latch.
 */
package app.websocket;

import com.netease.yunxin.artemis.ArtemisTask.YXArtemisWebsocket;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisWebsocket$a;

import ic.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import util.LogJoiner;

public final class WebSocketSession {
  public OkHttpClient client;

  public d_2 socket;

  /**
   * shutdown stops the dispatcher from accepting new calls but lets running ones finish.
   */
  public static void releaseClient(WebSocketSession session) {
    try {
      if (session.client != null) {
        ThreadPoolExecutor executor =
            (ThreadPoolExecutor) session.client.dispatcher().executorService();
        executor.shutdown();
        session.client = null;
      }
    } catch (Throwable throwable) {
      // Cleanup is best effort; failures are ignored.
    }
  }

  public final void closeSocket() {
    try {
      if (socket != null) {
        // Nulled after the call so a later callback does not act on the same socket again.
        socket.f(1000, "Closing Connection");
        socket = null;
      }
    } catch (Throwable throwable) {
      // Cleanup is best effort; failures are ignored.
    }
  }

  public abstract static class ResultNotifier {
    public final AtomicBoolean notified = new AtomicBoolean(false);

    /** Stores the first reported result on the websocket task and releases its latch. */
    public static void notifyResult(
        YXArtemisWebsocket$a probeCallback, int code, boolean isSuccess, String msg,ArrayList results) {
      final CountDownLatch latch = probeCallback.val$b;
      final YXArtemisWebsocket websocket = probeCallback.this$0;
      // compareAndSet lets exactly one caller per notifier through; for example after onOpen
      // reports, a following onClosing changes nothing.
      if (probeCallback.notified.compareAndSet(false, true)) {
        try {
          results.add("notifyResult "+ msg+" "+new Date().getTime());
          String logString = LogJoiner.join(results);
          // Success is stored as 0 whatever code is passed, so 200 becomes 0; failures keep their
          // own code, such as -108.
          if (isSuccess) {
            websocket.mCode = 0;
          } else {
            websocket.mCode = code;
          }
          websocket.rawData = logString;
          latch.countDown();
        } catch (Throwable e) {
          websocket.mCode = -101;
          websocket.rawData = "notifyResult error";
          latch.countDown();
        }
      }
    }
  }
}
