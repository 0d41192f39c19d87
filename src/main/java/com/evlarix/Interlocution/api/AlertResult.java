package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.Alart;
import com.evlarix.Interlocution.entity.HomeLuckEntity;
import com.evlarix.Interlocution.entity.Notice;

/**
 * The home configuration the server answers to the device report: the red-dot notice counts, an
 * optional alert dialog, the extra text kept for later screens and whether geolocation is on.
 */
public class AlertResult {
    private Notice notice;
    private Alart alart;
    private String extra;
    private boolean enableGeo = true;
    private SquareSpec squareSpec;
    private HomeLuckEntity forecast;
    private int venus;

    public void setSquareSpec(SquareSpec squareSpec) {
        this.squareSpec = squareSpec;
    }

    public void setForecast(HomeLuckEntity forecast) {
        this.forecast = forecast;
    }

    public void setVenus(int venus) {
        this.venus = venus;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public Alart getAlart() {
        return alart;
    }

    public void setAlert(Alart alart) {
        this.alart = alart;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isEnableGeo() {
        return enableGeo;
    }

    public void setEnableGeo(boolean enableGeo) {
        this.enableGeo = enableGeo;
    }
}
