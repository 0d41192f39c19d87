/*
 * Carries a login result made of account info, a Person and a registration flag, each set and read
 * directly.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserAccountInfo;

public class LoginResp implements BirthdayResp {
    private UserAccountInfo accountInfo;
    private Person birth;
    private boolean is_register;

    /**
     * Both objects start null, and callers set them later through the setters.
     */
    public LoginResp() {
        this.accountInfo = null;
        this.birth = null;
    }

    /**
     * Takes only the account info, and the Person stays null until setBirth is called.
     */
    public LoginResp(UserAccountInfo userAccountInfo) {
        this.birth = null;
        this.accountInfo = userAccountInfo;
    }

    public UserAccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public Person getBirth() {
        return this.birth;
    }

    /**
     * False unless setIs_register was called with true.
     */
    public boolean is_register() {
        return this.is_register;
    }

    public void setAccountInfo(UserAccountInfo userAccountInfo) {
        this.accountInfo = userAccountInfo;
    }

    public void setBirth(Person person) {
        this.birth = person;
    }

    public void setIs_register(boolean isRegister) {
        this.is_register = isRegister;
    }
}
