package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One viewer of a live room: uid, avatar and whether the viewer is a police account. Two entries
 * with the same uid are the same viewer, so a list can drop a viewer by uid alone.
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
