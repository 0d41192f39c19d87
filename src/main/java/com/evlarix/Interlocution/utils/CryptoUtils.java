package com.evlarix.Interlocution.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the login payloads the app exchanges with its server: AES/CBC/PKCS5 with the
 * app's key and IV, as Base64 text; and the salted MD5 of phone numbers and tokens.
 */
public class CryptoUtils {

    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String AES_IV = "YOUR_AES_IV_16BY";
    static final String MD5_SALT = "YOUR_SIGN_SALT";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Base64 of the AES encryption of the text, or null if it fails. */
    public static String aesEncrypt(String plain) {
        if (plain == null) return null;
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of Base64 AES data, or null when it is not such data (wrong key, not Base64, …). */
    public static String aesDecrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        try {
            byte[] in = Base64.decode(encrypted, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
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

    /** The MD5 of the salt followed by the text, as lowercase hex. */
    public static String md5Salted(String text) {
        return CommonUtils.md5(MD5_SALT + text);
    }
}
