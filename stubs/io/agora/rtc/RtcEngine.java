// Stand-in for Agora RTC (io.agora.rtc:full-sdk 3.4.0 is served, but its native libraries can't load on
// this JVM, x86 or Arm): an engine that keeps its settings and reports joins and leaves to its event
// handler on the main looper, with no audio. Only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;

    private final RtcEngineConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;
    private boolean speakerphone;
    private boolean localAudioMuted;
    private boolean audioEnabled;
    private boolean videoEnabled = true;
    private int playbackVolume = 100;
    private int recordingVolume = 100;
    private String token;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    /** One engine per process, as in the SDK; the app id must be set. */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (instance == null) instance = new RtcEngine(config);
        return instance;
    }

    /** The SDK's older form: the same engine, from the context, app id and event handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = handler;
        return create(config);
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** Joins at once: onJoinChannelSuccess follows on the main looper. Returns 0 (ERR_OK). */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        this.token = token;
        this.channel = channelName;
        this.joinedAt = SystemClock.elapsedRealtime();
        final IRtcEngineEventHandler handler = config.mEventHandler;
        if (handler != null) main.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        return Constants.ERR_OK;
    }

    /** Leaves the channel: onLeaveChannel follows with the call's duration in seconds. */
    public int leaveChannel() {
        if (channel == null) return Constants.ERR_OK;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        final IRtcEngineEventHandler handler = config.mEventHandler;
        if (handler != null) main.post(() -> handler.onLeaveChannel(stats));
        return Constants.ERR_OK;
    }

    public int renewToken(String token) {
        this.token = token;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return Constants.ERR_OK;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    /** Volumes run from 0 to 400; others are refused with -2 (invalid argument). */
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -2;
        playbackVolume = volume;
        return Constants.ERR_OK;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -2;
        recordingVolume = volume;
        return Constants.ERR_OK;
    }

    public int enableAudio() {
        audioEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        videoEnabled = false;
        return Constants.ERR_OK;
    }

    /** The log goes nowhere here; the path and size are kept. */
    private String logFile;
    private int logFileSizeKb;

    public int setLogFile(String filePath) {
        logFile = filePath;
        return Constants.ERR_OK;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        logFileSizeKb = fileSizeInKBytes;
        return Constants.ERR_OK;
    }

    public int stopPreview() {
        return Constants.ERR_OK;
    }

    // Live-room members: roles, video views and settings are kept; nothing is rendered or sent.
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int voiceChanger;
    private boolean localVideoEnabled = true;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private VideoEncoderConfiguration videoConfig;

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        videoEnabled = true;
        return Constants.ERR_OK;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int enableDualStreamMode(boolean enabled) {
        return Constants.ERR_OK;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoConfig = config;
        return Constants.ERR_OK;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return Constants.ERR_OK;
    }

    public int startPreview() {
        return Constants.ERR_OK;
    }

    public int switchCamera() {
        return Constants.ERR_OK;
    }

    public int setLocalVoiceChanger(int changer) {
        voiceChanger = changer;
        return Constants.ERR_OK;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return Constants.ERR_OK;
    }
}
