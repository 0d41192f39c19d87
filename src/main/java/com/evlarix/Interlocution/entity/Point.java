package com.evlarix.Interlocution.entity;

/** A point on screen in px, as the card-flight animations move a card along a curve. */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
