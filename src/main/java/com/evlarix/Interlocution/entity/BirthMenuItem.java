/*
 * Plain menu entry whose six public fields are set once by the constructor and afterwards read or
 * changed directly, with no checks; labelColor is kept as a long.
 */
package com.evlarix.Interlocution.entity;

public class BirthMenuItem {
    public String img;
    public String title;
    public boolean showBadge;
    public int id;
    public String uri;
    public long labelColor;

    public BirthMenuItem(String img, String title, boolean showBadge, int id, String uri, long labelColor) {
        this.img = img;
        this.title = title;
        this.showBadge = showBadge;
        this.id = id;
        this.uri = uri;
        this.labelColor = labelColor;
    }
}
