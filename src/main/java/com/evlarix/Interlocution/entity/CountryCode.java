package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One country of the area-code list: its index letter, name, ISO code (e.g. "US") and dial code
 * (e.g. "1"), under the names the login screens read them by.
 */
public class CountryCode implements Serializable {
    private final String letter;
    private final String name;
    private final String iso;
    private final String dialCode;

    public CountryCode(String letter, String name, String iso, String dialCode) {
        this.letter = letter;
        this.name = name;
        this.iso = iso;
        this.dialCode = dialCode;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public String getCountryIso() {
        return iso;
    }

    public String getCountryCode() {
        return iso;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getAreaCode() {
        return dialCode;
    }
}
