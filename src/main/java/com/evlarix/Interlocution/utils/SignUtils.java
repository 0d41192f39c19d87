package com.evlarix.Interlocution.utils;

/** Signs request text for the password-less wallet payment: the MD5 hex digest of the text. */
public class SignUtils {

    public static String sign(String text) {
        return Md5Util.md5Hex(text);
    }
}
