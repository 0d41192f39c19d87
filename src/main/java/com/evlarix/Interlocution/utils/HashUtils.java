package com.evlarix.Interlocution.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hex digests of the older wallet screens: hash (SHA-256) signs a pay ticket with its order, md5 as named. */
public class HashUtils {
    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
