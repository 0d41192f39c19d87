package com.evlarix.Interlocution.entity;

/** A picture the start screen loads ahead (a plain ad): its address, and the time limit and start of its loading. */
public class ImageRequest {
    private String url;
    private int timeout;
    private long requestTime;

    public String getUrl() {
        return url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
