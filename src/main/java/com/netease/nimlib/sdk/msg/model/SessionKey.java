/*
 * Builds a conversation key that can serve as a map key through equals and hashCode, and that can
 * be sent through an Android Parcel. Writing stores the type as its integer value and the id as a
 * string, and reading rebuilds both in the same order.
 */
package com.netease.nimlib.sdk.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import android.util.Log;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a conversation by its type and id. Either part may be null; the key is still built
 * and the error is logged.
 */
public class SessionKey implements Parcelable, Serializable {
    private static final String TAG = "SessionKey";
    private final SessionTypeEnum sessionType;
    private final String sessionId;

    public SessionKey(SessionTypeEnum sessionType, String sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        if (sessionType == null || sessionId == null)
            Log.e(TAG, "sessionType and sessionId can not be null");
    }

    public SessionTypeEnum getSessionType() {
        // Maps a null type to SessionTypeEnum.None, while equals, hashCode and toString use the
        // raw field.
        return sessionType == null ? SessionTypeEnum.None : sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionType, sessionId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionKey that = (SessionKey) o;
        return sessionType == that.sessionType && Objects.equals(sessionId, that.sessionId);
    }

    @Override
    public String toString() {
        // A null part prints as "null", so a null type with id 42 gives "null_42".
        return sessionType + "_" + sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses getSessionType, so a null type is written as the value of None.
        dest.writeInt(getSessionType().getValue());
        dest.writeString(sessionId);
    }

    public static final Creator<SessionKey> CREATOR = new Creator<SessionKey>() {
        @Override
        public SessionKey createFromParcel(Parcel source) {
            return new SessionKey(source);
        }

        @Override
        public SessionKey[] newArray(int size) {
            return new SessionKey[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote, turns a null id into an empty string and logs
     * nothing. As a result, a key with a null id does not equal its parcelled copy.
     */
    protected SessionKey(Parcel in) {
        sessionType = SessionTypeEnum.typeOfValue(in.readInt());
        String sessionId = in.readString();
        this.sessionId = sessionId == null ? "" : sessionId;
    }
}
