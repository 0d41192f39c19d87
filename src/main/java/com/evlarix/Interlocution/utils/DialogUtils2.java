package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.evlarix.Interlocution.utils.CustomDialog.ButtonClickListener;
import com.evlarix.Interlocution.utils.CustomDialog.CancelListener;
import com.evlarix.Interlocution.utils.DialogUtils.DialogClickListener;

import java.util.List;

/**
 * The dialogs of the older screens, in the forms they call, over CustomDialog. The first button
 * given is the positive one; a null listener only closes the dialog.
 */
public class DialogUtils2 {

    private static ButtonClickListener wrap(DialogClickListener listener) {
        return listener == null ? null : listener::onClick;
    }

    /** Title, message and an OK button that only closes it. */
    public static void showDialog(Activity activity, String title, String message) {
        DialogUtils.showTitledDialog(activity, title, message, "确定", null, null);
    }

    public static void showMessage(Activity activity, String title, String message) {
        showDialog(activity, title, message);
    }

    /** A message with one button. */
    public static void showAlert(Activity activity, String message, String choiceText, DialogClickListener listener) {
        DialogUtils.showSimpleDialog(activity, message, choiceText, wrap(listener));
    }

    public static void showTipDialog(Activity activity, String message, String choiceText, DialogClickListener listener) {
        showAlert(activity, message, choiceText, listener);
    }

    public static void showConfirmDialog(Activity activity, String message, DialogClickListener listener) {
        DialogUtils.showConfirmDialog(activity, message, wrap(listener));
    }

    public static void showConfirmDialog(Activity activity, String message, String choiceText, DialogClickListener listener) {
        DialogUtils.showOkCancelDialog(activity, message, choiceText, wrap(listener));
    }

    public static void showConfirmDialog(Activity activity, String message, String choiceText, DialogClickListener choiceListener,
            String cancelText, DialogClickListener cancelListener) {
        DialogUtils.showChoiceDialog(activity, message, choiceText, wrap(choiceListener), cancelText, wrap(cancelListener));
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        DialogUtils.showFullChoiceDialog(activity, title, message, choiceText, wrap(choiceListener), cancelText,
                wrap(cancelListener));
    }

    public static void showConfirm(Activity activity, String message, String choiceText, DialogClickListener choiceListener,
            String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    public static void showConfirm(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, title, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    public static void showDialog(Activity activity, String message, String choiceText, DialogClickListener choiceListener,
            String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    public static void showDialog(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, title, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    public static void showAlertDialog(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, title, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    public static void showTitledDialog(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        showConfirmDialog(activity, title, message, choiceText, choiceListener, cancelText, cancelListener);
    }

    /** Two buttons; dismissListener runs after every close. */
    public static void showTitledDialogWithDismiss(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener) {
        if (activity.isFinishing()) {
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton(cancelText, wrap(cancelListener))
                .setPositiveButton(choiceText, wrap(choiceListener))
                .setDismissListener(dismissListener)
                .build()
                .show();
    }

    /** A view in place of the message, with two buttons. */
    public static void showDialog(Activity activity, String title, View view, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener) {
        if (activity.isFinishing()) {
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(title)
                .setContentView(view)
                .setNegativeButton(cancelText, wrap(cancelListener))
                .setPositiveButton(choiceText, wrap(choiceListener))
                .build()
                .show();
    }

    /** A view in place of the message, with one button; cancelListener runs when it is cancelled. */
    public static void show(Activity activity, String title, View view, String choiceText,
            DialogClickListener choiceListener, CancelListener cancelListener) {
        DialogUtils.showViewDialog(activity, title, view, choiceText, wrap(choiceListener), cancelListener);
    }

    /** The listener gets the tapped item's index. */
    public static void showItemsDialog(Activity activity, String title, String[] items, DialogClickListener listener) {
        DialogUtils.showItemsDialog(activity, title, items, wrap(listener));
    }

    public static void showListDialog(Activity activity, String title, String[] items, DialogClickListener listener) {
        showItemsDialog(activity, title, items, listener);
    }

    public static void showList(Activity activity, String title, String[] items, DialogClickListener listener) {
        showItemsDialog(activity, title, items, listener);
    }

    /** A permission was refused for good: the button opens the app's settings page. */
    public static void showSettingDialog(final Activity activity, String title, String message, List<String> permissions) {
        DialogUtils.showFullChoiceDialog(activity, title, message, "去设置", which -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }, "取消", null);
    }

    /** A permission was refused: the button asks again. */
    public static void showRationaleDialog(Activity activity, String title, String message, DialogClickListener retryListener) {
        DialogUtils.showFullChoiceDialog(activity, title, message, "重试", wrap(retryListener), "取消", null);
    }

    public static Dialog createProgressDialog(Context context, String message) {
        return DialogUtils.createLoadingDialog(context, message);
    }

    /** Two buttons; the cancel listener runs when the dialog is cancelled by back. */
    public static void showConfirmDialogWithCancel(Activity activity, String title, String message, String choiceText,
            DialogClickListener choiceListener, String cancelText, DialogClickListener cancelListener, CancelListener backListener) {
        DialogUtils.showFullChoiceDialogWithCancel(activity, title, message, choiceText, wrap(choiceListener), cancelText,
                wrap(cancelListener), backListener);
    }
}
