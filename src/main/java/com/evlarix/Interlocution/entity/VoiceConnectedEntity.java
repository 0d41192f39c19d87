package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answer about a voice call: status (1 = the call may go on), a message to show
 * otherwise, the minutes left, and the recharge options offered when the balance runs out.
 */
public class VoiceConnectedEntity implements Serializable {
    private int status;
    private String msg;
    private int time;
    private ArrayList<Config> recharge_config;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public ArrayList<Config> getRecharge_config() { return recharge_config; }
    public void setRecharge_config(ArrayList<Config> recharge_config) { this.recharge_config = recharge_config; }

    /** One recharge option: a number of minutes, and whether it is preselected. */
    public static class Config implements Serializable {
        private boolean isDefault;
        private int num;

        public boolean isDefault() { return isDefault; }
        public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
    }
}
