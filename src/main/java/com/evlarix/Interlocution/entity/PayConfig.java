package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A call's state as the server answers the older call screen (ask/chat/{channel}/connected,
 * balance/status, disconnect, unconnected): the status, its message, the seconds the balance still
 * pays for ("time") and the recharge page, when the server names one.
 */
public class PayConfig {
    private int status;
    private String msg;
    @SerializedName("time")
    private int remainSeconds;
    @SerializedName("pay_url")
    private String payUrl;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return msg; }
    public int getRemainSeconds() { return remainSeconds; }
    public String getPayUrl() { return payUrl; }
}
