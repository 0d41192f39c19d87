package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.calendar.AppSession;

import java.io.Serializable;

/** A festival: its name, picture, origin, introduction, what is good and bad to do, and its next day. */
public class FestivalInfo implements Serializable {
    private String name = "";
    private String imageUrl = "";
    private String origin = "";
    private String intro = "";
    private String good = "";
    private String bad = "";
    private AppSession session;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    /** The festival's next day (today counts). */
    public AppSession getSession() {
        return session;
    }

    public void setSession(AppSession session) {
        this.session = session;
    }
}
