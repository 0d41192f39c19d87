package com.evlarix.Interlocution.utils;

import android.app.Activity;

import com.evlarix.Interlocution.utils.DialogUtils.DialogClickListener;

import java.util.List;

/** The dialogs of DialogUtils2, with the names the profile, chat and pay screens call. */
public class DialogUtil extends DialogUtils2 {

    public static void showNoticeDialog(Activity activity, String message, String choiceText, DialogClickListener listener) {
        showAlert(activity, message, choiceText, listener);
    }

    public static void showPermissionRetryDialog(Activity activity, String title, String message, DialogClickListener retryListener) {
        showRationaleDialog(activity, title, message, retryListener);
    }

    public static void showPermissionSettingDialog(Activity activity, String title, String message, List<String> permissions) {
        showSettingDialog(activity, title, message, permissions);
    }
}
