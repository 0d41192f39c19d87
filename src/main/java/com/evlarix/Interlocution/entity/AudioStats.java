package com.evlarix.Interlocution.entity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * One side's audio as the RTC engine reports it during a call, for the older call screen's status
 * card: muted, the received quality, the network up/down quality, the audio route, the local audio
 * state and error, and the connection state and its reason.
 */
public class AudioStats {
    private boolean muted;
    private int audioQuality;
    private int txQuality;
    private int rxQuality;
    private int audioRoute;
    private int localState;
    private int localError;
    private int connState;
    private int connReason;

    public void update(IRtcEngineEventHandler.RemoteAudioStats stats) {
        audioQuality = stats.quality;
    }

    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public int getAudioQuality() { return audioQuality; }
    public int getTxQuality() { return txQuality; }
    public void setTxQuality(int txQuality) { this.txQuality = txQuality; }
    public int getRxQuality() { return rxQuality; }
    public void setRxQuality(int rxQuality) { this.rxQuality = rxQuality; }
    public int getAudioRoute() { return audioRoute; }
    public void setRoute(int route) { this.audioRoute = route; }
    public int getLocalState() { return localState; }
    public void setLocalState(int localState) { this.localState = localState; }
    public int getLocalError() { return localError; }
    public void setLocalError(int localError) { this.localError = localError; }
    public int getConnState() { return connState; }
    public void setConnState(int connState) { this.connState = connState; }
    public int getConnReason() { return connReason; }
    public void setConnReason(int connReason) { this.connReason = connReason; }
}
