package com.evlarix.Interlocution.api;

import java.util.ArrayList;

/**
 * The newest version the server offers: its code, whether the update is forced (1), the change
 * notes, the download page and the package names it replaces.
 */
public class AppUpdateInfo {
    private int versionCode;
    private int forceUpdate;
    private String changes;
    private String url;
    private ArrayList<String> packages = new ArrayList<>();

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getChanges() {
        return changes;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getPackages() {
        return packages;
    }
}
