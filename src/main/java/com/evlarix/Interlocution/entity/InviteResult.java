package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer when the older call screen asks to call a diviner (ask/chat/connect): the
 * status (0 call, 3 balance too low, else the message ends it), the channel, this side's RTC token,
 * the peer's token, the caller's consumption level and badge, and the seconds between balance checks.
 */
public class InviteResult {
    private int status;
    private String msg;
    private String channel;
    private String token;
    private String toToken;
    @SerializedName("call_state")
    private int callState;
    @SerializedName("user_consumption_level")
    private int consumptionLevel;
    @SerializedName("all_consumption_img")
    private String consumptionImg;
    @SerializedName("wallet_time")
    private int duration;

    public int getStatus() { return status; }
    public String getMessage() { return msg; }
    public String getChannel() { return channel; }
    public String getRtcToken() { return token; }
    public String getPeerToken() { return toToken; }
    public int getCallState() { return callState; }
    public int getConsumptionLevel() { return consumptionLevel; }
    public String getConsumptionImg() { return consumptionImg; }
    public int getDuration() { return duration; }
}
