package com.evlarix.Interlocution.entity;

/** One app of the recommended-apps list. */
public class AppInfo {
    private long id;
    private String name;
    private String intro;
    private String iconUrl;
    private String downloadUrl;
    private String packageName;

    public AppInfo(long id, String name, String intro, String iconUrl, String downloadUrl, String packageName) {
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
