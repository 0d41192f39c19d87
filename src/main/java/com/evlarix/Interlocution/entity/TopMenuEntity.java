/*
 * Describes one top menu entry returned as a BirthdayResp: a display label, an integer action code
 * and an extra string for that action. All fields start at null or 0 until set.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

import java.io.Serializable;

public class TopMenuEntity implements BirthdayResp,Serializable {
    private String label;
    private int action;
    private String extra;

    public int getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
