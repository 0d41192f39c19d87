package com.evlarix.Interlocution.entity;

/** One lucky time of the new year: when, and what it is good for. */
public class LuckyTime {
    private String time = "";
    private String desc = "";

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
