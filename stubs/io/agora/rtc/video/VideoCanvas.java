// Stand-in for Agora RTC (io.agora.rtc:full-sdk 3.4.0 is served, but its native libraries can't load on
// this JVM, x86 or Arm): the video settings the live room passes to the engine, kept as given.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
