package com.evlarix.core.session;

/** What the app's core module knows of this installation: for now its version name. */
public class SessionInfo {
    private final String versionName;

    public SessionInfo(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
