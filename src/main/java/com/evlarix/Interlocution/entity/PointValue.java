package com.evlarix.Interlocution.entity;

/**
 * Used by the older reading screen (TarotDisabuseActivity): a card's place along
 * a deal or flight animation in px, with its turn in degrees (0 when not given).
 */
public class PointValue {
    public float x;
    public float y;
    public float rotation;

    public PointValue(float x, float y) {
        this(x, y, 0);
    }

    public PointValue(float x, float y, float rotation) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }
}
