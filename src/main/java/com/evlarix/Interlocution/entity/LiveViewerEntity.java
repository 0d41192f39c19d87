package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One viewer in a live room's audience list. Two entries are the same viewer when their uids
 * match, so an entity holding only a uid finds and removes the listed one.
 */
public class LiveViewerEntity implements Serializable {
    private int uid;
    private String avatar;
    private boolean police;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPolice() {
        return police;
    }

    public void setPolice(boolean police) {
        this.police = police;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiveViewerEntity && ((LiveViewerEntity) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
