/*
 * Holds an upload token with its expiry, action and uid, and validate reports whether the token
 * can still be used.
 */
package com.evlarix.Interlocution.api;

import android.text.TextUtils;

public class UploadTokenResp implements BirthdayResp {
    private String upload_token;
    private long expires;
    private String action;
    private String uid;

    public String getAction() {
        return action;
    }

    public long getExpires() {
        return expires;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadToken() {
        return upload_token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    /**
     * True only when upload_token is neither null nor empty and expires is strictly later than
     * System.currentTimeMillis(), so expires must be an absolute time in epoch milliseconds; an
     * unset expires of 0 always fails.
     */
    public boolean validate() {
        return !TextUtils.isEmpty(upload_token) && this.expires > System.currentTimeMillis();
    }
}
