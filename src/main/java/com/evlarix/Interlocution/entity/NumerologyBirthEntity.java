/*
 * Serializable pair of strings, a fate value and its description, set and read through accessors
 * with no other logic.
 */
package com.evlarix.Interlocution.entity;

import java.io.Serializable;

public class NumerologyBirthEntity implements Serializable{
    private String fate;
    private String fateDesc;

    public String getFate() {
        return fate;
    }

    public void setFate(String fate) {
        this.fate = fate;
    }

    public String getFateDesc() {
        return fateDesc;
    }

    public void setFateDesc(String fateDesc) {
        this.fateDesc = fateDesc;
    }
}
