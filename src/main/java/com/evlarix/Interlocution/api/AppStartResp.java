/*
 * Serializable holder for six values read at startup: alert, event, notice and lucky objects, plus
 * a geo flag and an int isVenus. Its accessors only store and return, with no checks or copies, so
 * the object fields stay null until their setters run.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.Alart;
import com.evlarix.Interlocution.entity.EventResp;
import com.evlarix.Interlocution.entity.HomeLuckEntity;
import com.evlarix.Interlocution.entity.Notice;

public class AppStartResp implements BirthdayResp{
    private Alart alart;
    private EventResp event;
    private Notice notice;
    private HomeLuckEntity lucky;


    /**
     * Primitive fields read as false and 0 when no setter is called.
     */
    private boolean enableGeo;
    private int isVenus;

    public Alart getAlart() {
        return alart;
    }

    public EventResp getEvent() {
        return event;
    }

    public int getIsVenus() {
        return isVenus;
    }

    public HomeLuckEntity getLucky() {
        return lucky;
    }

    public Notice getNotice() {
        return notice;
    }

    public boolean isEnableGeo() {
        return enableGeo;
    }

    public void setAlart(Alart alart) {
        this.alart = alart;
    }

    public void setEnableGeo(boolean enableGeo) {
        this.enableGeo = enableGeo;
    }

    public void setEvent(EventResp event) {
        this.event = event;
    }

    public void setIsVenus(int isVenus) {
        this.isVenus = isVenus;
    }

    public void setLucky(HomeLuckEntity lucky) {
        this.lucky = lucky;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }
}
