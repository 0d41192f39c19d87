/*
 * Holds the fields of a version-update response as plain mutable state implementing BirthdayResp.
 * Setters fill it and getters read it back, with no validation or derived values. Numeric fields
 * stay 0 and string fields stay null until set. The package-name list starts empty and grows
 * through addMarket. toString renders every field on one line, with the string fields in quotes.
 */
package com.evlarix.Interlocution.api;

import java.util.ArrayList;

public class VersionUpdateResp implements BirthdayResp {
    private String add_on;
    private String changes;
    private String downloadUrl;
    private int force_update;
    private int id;
    private String img;
    private int push_update;
    private String sign;
    private int versionCode;
    private String versionName;
    /**
     * Starts as an empty list so addMarket can append without a null check; passing null to
     * setPackageNames makes later addMarket calls throw a NullPointerException.
     */
    private ArrayList<String> packageNames = new ArrayList<>();

    /**
     * Appends to whichever list is currently held and keeps duplicates, so after setPackageNames
     * the caller's own list grows too.
     */
    public void addMarket(String packageName) {
        this.packageNames.add(packageName);
    }

    public String getAdd_on() {
        return this.add_on;
    }

    public String getChanges() {
        return this.changes;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getForce_update() {
        return this.force_update;
    }

    public int getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes show up in this object
     * and in toString.
     */
    public ArrayList<String> getPackageNames() {
        return this.packageNames;
    }

    public int getPush_update() {
        return this.push_update;
    }

    public String getSign() {
        return this.sign;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setAdd_on(String add_on) {
        this.add_on = add_on;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPackageNames(ArrayList<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void setPush_update(int push_update) {
        this.push_update = push_update;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Unset string fields print as the word null inside quotes, e.g. img='null', and the list
     * prints through ArrayList.toString as [a, b].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VersionUpdateResp{id=");
        sb.append(this.id);
        sb.append(", img='");
        sb.append(this.img);
        sb.append('\'');
        sb.append(", sign='");
        sb.append(this.sign);
        sb.append('\'');
        sb.append(", push_update=");
        sb.append(this.push_update);
        sb.append(", add_on='");
        sb.append(this.add_on);
        sb.append('\'');
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append('\'');
        sb.append(", changes='");
        sb.append(this.changes);
        sb.append('\'');
        sb.append(", downloadUrl='");
        sb.append(this.downloadUrl);
        sb.append('\'');
        sb.append(", force_update=");
        sb.append(this.force_update);
        sb.append(", packageNames=");
        sb.append(this.packageNames);
        sb.append('}');
        return sb.toString();
    }
}
