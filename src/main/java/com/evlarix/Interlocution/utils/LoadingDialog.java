package com.evlarix.Interlocution.utils;

import android.app.Dialog;

/** The one loading dialog the app shows at a time; dismiss() closes it wherever it was shown. */
public class LoadingDialog {
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    /** The share-track hash the track request stored ("" before one). */
    public static String getTrackHash() {
        return UserPrefs.getSharedPrefs("track").getString("track_hash", "");
    }
}
