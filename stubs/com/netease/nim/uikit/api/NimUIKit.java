// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the kit's set-up. The stand-in's screens are plain, so the
// view-holder hooks are accepted and not used, the URI hook is kept for NimUIKitImpl.handUri; team sessions have no screen here.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionEventListener;

public class NimUIKit {
    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String a) {
        account = a;
    }

    public static String getAccount() {
        return account;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
    }

    public static void registerMsgItemViewHolder(Class<?> attachment, Class<?> viewHolder) {
    }

    public static void registerTipMsgViewHolder(Class<?> viewHolder) {
    }

    private static Class<?> handUriUtils;

    public static void registHandUriUtils(Class<?> utils) {
        handUriUtils = utils;
    }

    public static Class<?> getHandUriUtils() {
        return handUriUtils;
    }

    public static void startTeamSession(Context context, String teamId) {
    }
}
