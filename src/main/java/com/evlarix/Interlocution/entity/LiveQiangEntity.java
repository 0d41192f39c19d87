package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answer to a link-mic grab in a live room: its status and message, the price and
 * time of the call, the voice channel, and the recharge options offered when the balance is short.
 */
public class LiveQiangEntity implements Serializable {
    private String status;
    private int price;
    private int time;
    private String channel;
    private String msg;
    private ArrayList<VoiceConnectedEntity.Config> recharge_config;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<VoiceConnectedEntity.Config> getRecharge_config() {
        return recharge_config;
    }

    public void setRecharge_config(ArrayList<VoiceConnectedEntity.Config> recharge_config) {
        this.recharge_config = recharge_config;
    }
}
