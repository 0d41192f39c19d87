/*
 * Drives a SpringSystem from Choreographer frames. start posts one frame callback; each callback
 * passes the milliseconds since the previous frame to the system's loop and reposts itself; stop
 * cancels the pending callback. The isRunning flag makes start idempotent and lets a late callback
 * end the chain.
 */
package app.spring;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;


@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class FrameLoop extends SpringLooper {
  public final Choreographer choreographer;
  public final Choreographer.FrameCallback frameCallback;
  public long lastFrameTimeMs;
  public boolean isRunning;

  public FrameLoop(Choreographer choreographer) {
    super(2);
    this.choreographer = choreographer;
    this.frameCallback = new Choreographer.FrameCallback() {
      @Override
      public void doFrame(long frameTimeNanos) {
        // A callback queued before stop() ran still fires; this returns without reposting.
        if (!isRunning) {
          return;
        }
        if (springSystem != null) {
          long timeMs = SystemClock.uptimeMillis();
          ((SpringSystem)springSystem).loop(timeMs - lastFrameTimeMs);
          lastFrameTimeMs = timeMs;
          choreographer.postFrameCallback(frameCallback);
        }
      }
    };
  }

  // starts posting frame callbacks
  @Override
  public void start() {
    if (isRunning) {
      return;
    }
    isRunning = true;
    // Reset here so that the first delta after a restart is measured from start, not from the last
    // frame of an earlier run.
    lastFrameTimeMs = SystemClock.uptimeMillis();
    choreographer.removeFrameCallback(frameCallback);
    choreographer.postFrameCallback(frameCallback);
  }

  // stops posting frame callbacks
  @Override
  public void stop() {
    isRunning = false;
    choreographer.removeFrameCallback(frameCallback);
  }

}
