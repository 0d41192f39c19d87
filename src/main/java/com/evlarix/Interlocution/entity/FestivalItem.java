package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One coming festival: its name, its next date, the days left until it, its picture and the link a tap opens. */
public class FestivalItem implements Serializable {
    private String title = "";
    private String date = "";
    private int count;
    private String imageUrl = "";
    private String url = "";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
