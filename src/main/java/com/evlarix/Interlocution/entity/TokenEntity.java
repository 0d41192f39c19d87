package com.evlarix.Interlocution.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The API token with the profile uuid it was issued for; time is its expiry ("expireAt"), in
 * seconds since the epoch.
 */
public class TokenEntity implements Serializable {
    private String token;
    private String uuid;
    private long time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A token is valid while it is set and its expiry lies ahead. */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && time * 1000L > System.currentTimeMillis();
    }
}
