package com.evlarix.Interlocution.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload encryption of the API protocol: request and response bodies carry a "data" string
 * that is AES (GCM, random 12-byte IV in front of the cipher text) encrypted JSON, Base64 encoded.
 * The app and the server use the same key, taken from a setting: {@link #setKey}, else the system
 * property {@value #KEY_PROPERTY}, else the environment variable {@value #KEY_ENV}. The key text is
 * hashed with SHA-256 into the 256-bit AES key. Without a key, encrypting and decrypting give null.
 */
public final class CryptoUtils {
    public static final String KEY_PROPERTY = "interlocution.payload.key";
    public static final String KEY_ENV = "INTERLOCUTION_PAYLOAD_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String key;

    private CryptoUtils() {
    }

    public static void setKey(String value) {
        key = value;
    }

    public static String getKey() {
        String k = key;
        if (k == null || k.isEmpty()) k = System.getProperty(KEY_PROPERTY);
        if (k == null || k.isEmpty()) k = System.getenv(KEY_ENV);
        return (k == null || k.isEmpty()) ? null : k;
    }

    private static SecretKeySpec secretKey() throws Exception {
        String k = getKey();
        if (k == null) return null;
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(k.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    /** Encrypts plain text; null when there is no key or the text is null. */
    public static String aesEncrypt(String plain) {
        try {
            SecretKeySpec spec = secretKey();
            if (spec == null || plain == null) return null;
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, spec, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts what {@link #aesEncrypt} gave; null when there is no key or the text does not decrypt. */
    public static String aesDecrypt(String encrypted) {
        try {
            SecretKeySpec spec = secretKey();
            if (spec == null || encrypted == null) return null;
            byte[] in = Base64.getDecoder().decode(encrypted.trim());
            if (in.length < 13) return null;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String plain) {
        return aesEncrypt(plain);
    }

    public static String decrypt(String encrypted) {
        return aesDecrypt(encrypted);
    }

    /** Lower-case hex MD5 of the key setting followed by the text (of the text alone without a key). */
    public static String md5Salted(String text) {
        try {
            String salt = getKey();
            String in = (salt == null ? "" : salt) + (text == null ? "" : text);
            byte[] d = MessageDigest.getInstance("MD5").digest(in.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
