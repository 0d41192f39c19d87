// Stand-in for PLDroidPlayer (com.qiniu:pldroid-player, not served on Maven Central; native): a player
// that decodes nothing: prepareAsync reports prepared on the main thread, playback shows no frame,
// never completes, and the duration and position stay 0.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PLMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean looping;
    private boolean playing;
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private PLOnVideoSizeChangedListener onVideoSizeChanged;

    public PLMediaPlayer(Context context, AVOptions options) { }

    public void setDataSource(String path) throws IOException {
        if (path == null) throw new IOException("no data source");
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) { }

    public void setLooping(boolean looping) { this.looping = looping; }

    public void setWakeMode(Context context, int mode) { }

    public void setOnPreparedListener(PLOnPreparedListener l) { onPrepared = l; }

    public void setOnCompletionListener(PLOnCompletionListener l) { onCompletion = l; }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) { onVideoSizeChanged = l; }

    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("setDataSource first");
        handler.post(() -> { if (onPrepared != null) onPrepared.onPrepared(0); });
    }

    public void start() { playing = true; }

    public void pause() { playing = false; }

    public void stop() { playing = false; }

    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public long getDuration() { return 0; }

    public long getCurrentPosition() { return 0; }
}
