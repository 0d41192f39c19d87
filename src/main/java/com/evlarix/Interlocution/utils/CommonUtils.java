package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

/**
 * String checks and small helpers the screens share (the link helpers come from DeepLinkUtils).
 * isBlank, isNotBlank and md5 follow the Kotlin StringUtils object, which stands out of the build
 * beside StringUtils.java.
 */
public class CommonUtils extends DeepLinkUtils {

    /** The wake lock a call screen holds while a call runs. */
    public static PowerManager.WakeLock wakeLock;

    /** True for null or for text made only of characters at or below a space. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** The lowercase hex MD5 of the UTF-8 bytes, or "" if hashing fails. */
    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int i = b & 0xff;
                if (i < 16) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The map as plain JSON text. */
    public static String toJson(Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    public static void jump(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void jumpWithRefer(Activity activity, String url, String ref) {
        openUriWithParam(activity, url, ref);
    }

    /** Shows the avatar of IM account accid in view, from the user cache or fetched from the IM service. */
    public static void loadAvatar(ImageView view, String accid) {
        UserInfoLoader.Companion.getUserInfo2(accid, info -> {
            if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
                Glide.with(view).load(info.getAvatar()).into(view);
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
