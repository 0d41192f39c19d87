/*
 * Pairs an int command with a Person; unlike the response types beside it, it does not implement
 * BirthdayResp.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.Person;

public class WXTranslationResp {

    private int command;
    private Person info;

    public int getCommand() {
        return command;
    }

    public Person getInfo() {
        return info;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setInfo(Person info) {
        this.info = info;
    }

}
