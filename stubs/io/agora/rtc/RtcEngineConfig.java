// Stand-in for Agora RTC (io.agora.rtc:full-sdk 3.4.0 is served, but its native libraries can't load on
// this JVM, x86 or Arm): an engine that keeps its settings and reports joins and leaves to its event
// handler on the main looper, with no audio. Only the members the app calls.
package io.agora.rtc;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public LogConfig mLogConfig;

    public static class LogConfig {
        public int level;
        public String filePath;
        public int fileSize;
    }
}
