package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One styled run of a message-box entry's text: its colour and its text.
 */
public class TextAttr implements Serializable {
    private int color;
    private String text;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
