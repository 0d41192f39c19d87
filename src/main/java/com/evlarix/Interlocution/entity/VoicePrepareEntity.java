package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/**
 * The server's answer when a voice call is prepared: status and message, the channel and the
 * caller's and callee's RTC tokens, the callee's IM uri, the caller's details sent with the
 * invitation, how often (in seconds) the wallet is checked during the call, and the recharge options.
 */
public class VoicePrepareEntity {
    private int status;
    private String msg;
    private String channel;
    private String token;
    private String toToken;
    private String to_im_uri;
    private String im_uri;
    private int user_consumption_level;
    private String all_consumption_img;
    private int wallet_time;
    private ArrayList<VoiceConnectedEntity.Config> recharge_config;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getToToken() { return toToken; }
    public void setToToken(String toToken) { this.toToken = toToken; }
    public String getTo_im_uri() { return to_im_uri; }
    public void setTo_im_uri(String to_im_uri) { this.to_im_uri = to_im_uri; }
    public String getIm_uri() { return im_uri; }
    public void setIm_uri(String im_uri) { this.im_uri = im_uri; }
    public int getUser_consumption_level() { return user_consumption_level; }
    public void setUser_consumption_level(int user_consumption_level) { this.user_consumption_level = user_consumption_level; }
    public String getAll_consumption_img() { return all_consumption_img; }
    public void setAll_consumption_img(String all_consumption_img) { this.all_consumption_img = all_consumption_img; }
    public int getWallet_time() { return wallet_time; }
    public void setWallet_time(int wallet_time) { this.wallet_time = wallet_time; }
    public ArrayList<VoiceConnectedEntity.Config> getRecharge_config() { return recharge_config; }
    public void setRecharge_config(ArrayList<VoiceConnectedEntity.Config> recharge_config) { this.recharge_config = recharge_config; }
}
