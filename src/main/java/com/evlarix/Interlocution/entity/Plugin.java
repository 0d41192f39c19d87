package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A companion app offered by a push message: where to download it, its package and version. */
public class Plugin implements Serializable {
    private static final long serialVersionUID = 1L;
    private String downloadUrl;
    private String name;
    private int type;
    private String description;
    private String changes;
    private String packageName;
    private int version;

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getChanges() { return changes; }
    public void setChanges(String changes) { this.changes = changes; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
