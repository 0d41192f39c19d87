package com.evlarix.session.info;

/** The session as the older wallet screens read it: the user, its token, the app's version and channel. */
public class SessionInfo {
    private final String uid;
    private final String token;
    private final String appVersion;
    private final String channel;

    public SessionInfo(String uid, String token, String appVersion, String channel) {
        this.uid = uid;
        this.token = token;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }
}
