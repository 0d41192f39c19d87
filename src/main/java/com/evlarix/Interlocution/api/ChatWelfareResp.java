/*
 * Serializable holder of three int values and one boolean, with plain accessors and no checks.
 */
package com.evlarix.Interlocution.api;

public class ChatWelfareResp implements BirthdayResp {
    private int give_time;
    private int is_chat;
    private int time;
    private boolean isShow;

    public int getGive_time() {
        return give_time;
    }

    public int getIs_chat() {
        return is_chat;
    }

    public int getTime() {
        return time;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setGive_time(int give_time) {
        this.give_time = give_time;
    }

    public void setIs_chat(int is_chat) {
        this.is_chat = is_chat;
    }

    /**
     * The boolean pair is named isShow/setShow; this setter writes the isShow field, which
     * defaults to false.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
