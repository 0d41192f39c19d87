/*
 * Stores a chat number and a tarot flag, each in its own preferences file named after its key,
 * opened in private mode and, from Honeycomb on, multi-process mode too. The getters fall back to
 * -1 and false when nothing was saved, and the setters write with apply, which returns before the
 * disk write finishes.
 */
package com.netease.nim.uikit.common.util;

import android.content.Context;
import android.os.Build;

public class PrefStoreUtil {

    private static int getOpenMode() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return Context.MODE_PRIVATE;
        }
        return Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE;
    }

    public static void saveChatNumber(int chatNumber, Context context) {
        context.getSharedPreferences("chatNumber", getOpenMode()).edit().putInt("chatNumber", chatNumber).apply();
    }

    public static int getChatNumber(Context context) {
        return context.getSharedPreferences("chatNumber", getOpenMode()).getInt("chatNumber", -1);
    }

    public static void saveIsTarot(boolean isTarot, Context context) {
        context.getSharedPreferences("isTarot", getOpenMode()).edit().putBoolean("isTarot", isTarot).apply();
    }

    public static boolean getIsTarot(Context context) {
        return context.getSharedPreferences("isTarot", getOpenMode()).getBoolean("isTarot", false);
    }


}
