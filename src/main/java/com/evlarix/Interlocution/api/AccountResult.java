package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserAccountInfo;

/** A login answer as AccountParser reads it: the account, the profile, and whether it was new. */
public class AccountResult {
    private UserAccountInfo accountInfo;
    private Person person;
    private boolean registered;

    public UserAccountInfo getUserAccountInfo() {
        return accountInfo;
    }

    /** The same account as getUserAccountInfo. */
    public UserAccountInfo getUser() {
        return accountInfo;
    }

    public void setAccountInfo(UserAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public boolean isRegister() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
