// Stand-in for Agora RTC (io.agora.rtc:full-sdk 3.4.0 is served, but its native libraries can't load on
// this JVM, x86 or Arm): an engine that keeps its settings and reports joins and leaves to its event
// handler on the main looper, with no audio. Only the members the app calls.
package io.agora.rtc;

/** The engine's callbacks; each does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
    }

    public void onError(int err) {}
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onRequestToken() {}
    public void onConnectionLost() {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onLocalAudioStateChanged(int state, int error) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onAudioRouteChanged(int routing) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onClientRoleChanged(int oldRole, int newRole) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
}
