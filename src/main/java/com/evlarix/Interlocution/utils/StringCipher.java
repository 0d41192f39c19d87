package com.evlarix.Interlocution.utils;

/** The one-way encoding of signed ids: the lowercase hex MD5 of the text. */
public class StringCipher {

    public static String encrypt(String text) {
        return CommonUtils.md5(text);
    }
}
