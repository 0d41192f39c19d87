package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * A recommendation shown on the splash or as a dialog on the main screen. times says how often it
 * may show (the callers switch on it), duration is its countdown in seconds, and the two ratios
 * size its picture: width as a share of the screen, then height = width / imgRatio.
 */
public class SplashRecommendEntity implements Serializable {
    private String id;
    private String title;
    private String subTitle;
    private String img;
    private String name;
    private String labelOne;
    private String labelTwo;
    private String uri;
    private int times;
    private int duration;
    private double imgRatio;
    private double widthRatio;
    private ShopAction action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelOne() {
        return labelOne;
    }

    public void setLabelOne(String labelOne) {
        this.labelOne = labelOne;
    }

    public String getLabelTwo() {
        return labelTwo;
    }

    public void setLabelTwo(String labelTwo) {
        this.labelTwo = labelTwo;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getImgRatio() {
        return imgRatio;
    }

    public void setImgRatio(double imgRatio) {
        this.imgRatio = imgRatio;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public ShopAction getAction() {
        return action;
    }

    public void setAction(ShopAction action) {
        this.action = action;
    }
}
