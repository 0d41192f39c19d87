package com.evlarix.Interlocution.api;

/**
 * An upload token as the app keeps it per upload kind: the token, when it expires (epoch ms), the
 * action (upload address) and the uid it was issued for.
 */
public class UploadInfo {
    private String token;
    private long expires;
    private String action;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
