/*
 * Static helpers that show common dialogs from an Activity. Most fill a CustomDialog.Builder with
 * a title, an HTML message or view, and buttons or an item list, then show it; they return early
 * when the activity is finishing. Several overloads only fix defaults and delegate, ending in
 * showFullChoiceDialogWithCancel or showTitledDialog. The showConfirmDialog and showDialog
 * overloads that take platform listeners or ButtonCallbacks build an android.app.AlertDialog
 * instead, adapting each callback type to DialogInterface.OnClickListener. createLoadingDialog
 * returns a spinner dialog that has not been shown; the caller must show and dismiss it.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.CustomDialog.ButtonClickListener;
import com.evlarix.Interlocution.utils.CustomDialog.CancelListener;

public class DialogUtils {
    /** Told which button was tapped (or which item). */
    public interface DialogClickListener {
        void onClick(int which);
    }

    /**
     * Puts a custom view under a title with one positive button. Cancelable stays at the builder
     * default, so the back key reaches cancelListener.
     */
    public static void showViewDialog(Activity activity, String title,
            View view, String choiceText,
            ButtonClickListener choiceListener,
            CancelListener cancelListener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = builder
                        .setTitle(title)
                        .setContentView(view)
                        .setPositiveButton(choiceText, choiceListener)
                        .setCancelListener(cancelListener)
                        .build();
        dialog.show();
    }

    /**
     * The empty title makes CustomDialog hide the title row and icon. No cancel listener is set.
     */
    public static void showSimpleDialog(Activity activity, String message,
            String positiveText, ButtonClickListener listener) {
        showTitledDialog(activity, "", message, positiveText, listener, null);
    }

    /**
     * The message goes through Builder.setMessage, so it is parsed as HTML.
     */
    public static void showTitledDialog(Activity activity, String title,
            String message, String choiceText, ButtonClickListener listener,
            CancelListener cancelListener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = builder
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(choiceText, listener)
                        .setCancelListener(cancelListener)
                        .build();
        dialog.show();
    }

    /**
     * setCancelable(false) means the back key, outside touches and backdrop taps do nothing, so
     * the user must pick one of the two buttons.
     */
    public static void showDualButtonDialog(Activity activity, String title,
            String message, String choiceText,
            ButtonClickListener choiceListener, String cancelText,
            ButtonClickListener cancelListener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = builder
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(choiceText, choiceListener)
                        .setNegativeButton(cancelText, cancelListener)
                        .build();
        dialog.show();
    }

    public static void showCancelableDialog(Activity activity,boolean cancelable, String title,
                                            String message, String choiceText,
                                            ButtonClickListener cancelListener
                                            ) {
        showConfigurableDialog(activity, cancelable, title, message, choiceText, cancelListener, null);
    }

    /**
     * Unlike its neighbours, this method has no finishing check, but CustomDialog still declines
     * to show for a finishing activity. cancelListener is wired to the single positive button.
     * backListener becomes the builder's cancel listener and runs on the back key only while
     * cancelable is true.
     */
    public static void showConfigurableDialog(Activity activity,boolean cancelable, String title,
            String message, String choiceText,
            ButtonClickListener cancelListener,
            CancelListener backListener
           ) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = builder
            .setCancelable(cancelable)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(choiceText, cancelListener)
            .setCancelListener(backListener)
            .build();
        dialog.show();
    }

    /**
     * dismissListener runs on every dismissal, whether from the button, a backdrop tap or a
     * cancel.
     */
    public static void showDialogWithDismissListener(Activity activity, String title,
            String message, String choiceText,
            ButtonClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        CustomDialog dialog = builder
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(choiceText, cancelListener)
            .setDismissListener(dismissListener)
            .build();
        dialog.show();
    }

    /**
     * Adds fixed positive text and hands off to showOkCancelDialog, which adds fixed negative
     * text.
     */
    public static void showConfirmDialog(Activity activity, String message,
            ButtonClickListener listener) {
        showOkCancelDialog(activity, message, "确认", listener);
    }

    /**
     * No title, and the negative button has no listener, so tapping it only dismisses the dialog.
     */
    public static void showOkCancelDialog(Activity activity, String message,
            String choiceText, ButtonClickListener listener) {
        showFullChoiceDialog(activity, "", message, choiceText, listener, "取消",
                null);
    }

    public static void showChoiceDialog(Activity activity, String message,
            String choiceText, ButtonClickListener choiceListener,
            String cancelText, ButtonClickListener cancelListener) {
        showFullChoiceDialog(activity, "", message, choiceText, choiceListener,
                cancelText, cancelListener);
    }

    public static void showFullChoiceDialog(Activity activity, String title,
            String message, String choiceText,
            ButtonClickListener choiceListener, String cancelText,
            ButtonClickListener cancelListener) {
        showFullChoiceDialogWithCancel(activity, title, message, choiceText, choiceListener, cancelText, cancelListener, null);
    }

    /**
     * Not cancelable, so the back key and backdrop taps are ignored even though customListener is
     * registered as the cancel listener. The order of the builder calls does not matter, because
     * showDialog places the negative button left and the positive one right.
     */
    public static void showFullChoiceDialogWithCancel(Activity activity, String title,
            String message, String choiceText,
            ButtonClickListener choiceListener, String cancelText,
            ButtonClickListener cancelListener, CancelListener customListener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(cancelText, cancelListener);
        builder.setPositiveButton(choiceText, choiceListener);
        builder.setCancelListener(customListener);
        CustomDialog dialog = builder.build();
        dialog.show();
    }

    // 创建自定义弹出层
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, for example 864 px on a 1080 px display. It is
        // written into the window's attribute object.
        params.width = (int) (DeepLinkUtils.getDisplayWidth(context) * 0.8);

        TextView textHint = (TextView) dialog.findViewById(R.id.textHint);
        textHint.setText(msg);
        // The hint row collapses when msg is null or empty.
        textHint.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
        final ImageView pic = (ImageView) dialog.findViewById(R.id.imgLoading);
        LoadingInterpolator lin = new LoadingInterpolator(1);
        operatingAnim.setInterpolator(lin);
        // View.post waits until the image view is attached, which happens when the caller shows
        // the dialog.
        pic.post(() -> pic.startAnimation(operatingAnim));

        return dialog;
    }

    /**
     * Shows a title and a column of plain item buttons, with no bottom bar. The listener gets the
     * tapped index, or -99 if the dialog is cancelled.
     */
    public static void showItemsDialog(Activity activity, String title,
            String[] items, ButtonClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title);
        builder.setItems(items, null, listener);
        CustomDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Same as showItemsDialog, but dismissListener also runs after any item tap, backdrop tap or
     * cancel.
     */
    public static void showItemsDialogWithDismiss(Activity activity, String title,
            String[] items, ButtonClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        if(activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title);
        builder.setDismissListener(dismissListener);
        builder.setItems(items, null, listener);
        CustomDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Title, message and two buttons in the order the order screen gives them: the cancelling one
     * first, then the confirming one. A null listener only closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            String positiveText, DialogInterface.OnClickListener positiveListener) {
        if (activity.isFinishing()) {
            return;
        }
        // Every AlertDialog overload below ends here, so this isFinishing check covers them all.
        new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener).show();
    }

    /** Title, message and two buttons: the confirming one first. A null listener only closes it. */
    public static void showDialog(Activity activity, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Only reorders the arguments into the negative-first form.
        showConfirmDialog(activity, title, message, negativeText, negativeListener, positiveText,
                positiveListener);
    }

    /** Title, message, a cancelling and a confirming button; the confirming one calls back with its index. */
    public static void showConfirmDialog(Activity activity, String title, String message,
            String positiveText, CustomDialog.ButtonCallback callback) {
        // The cancelling button gets fixed text and no listener. The callback receives the
        // platform which value, which is BUTTON_POSITIVE (-1) for the confirming button.
        showConfirmDialog(activity, title, message, "取消", null, positiveText,
                (dialog, which) -> callback.onSelect(which));
    }

    /** Title, message, a cancelling button with its own listener, and a confirming one that calls back with its index. */
    public static void showConfirmDialog(Activity activity, String title, String message,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            String positiveText, CustomDialog.ButtonCallback callback) {
        // The cast makes the target explicit: the overload that takes two platform listeners and
        // builds the AlertDialog.
        showConfirmDialog(activity, title, message, negativeText, negativeListener, positiveText,
                (DialogInterface.OnClickListener) (dialog, which) -> callback.onSelect(which));
    }

    /** A message with a confirming and a cancelling button, each told which button was tapped. */
    public static void showConfirmDialog(Activity activity, String message,
            String positiveText, DialogClickListener positiveListener,
            String negativeText, DialogClickListener negativeListener) {
        // No title is set. Both listeners must be non-null, because the lambdas call them without
        // a check. Each receives the platform which value, for example BUTTON_NEGATIVE (-2) for
        // the cancelling button.
        showConfirmDialog(activity, null, message, negativeText,
                (dialog, which) -> negativeListener.onClick(which), positiveText,
                (dialog, which) -> positiveListener.onClick(which));
    }

    /** A titled confirm dialog whose buttons tell ButtonCallbacks (either may be null). */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText,
            CustomDialog.ButtonCallback positive, String negativeText, CustomDialog.ButtonCallback negative) {
        // A null callback becomes a null platform listener, so its button only closes the dialog.
        showConfirmDialog(activity, title, message, negativeText, negative == null ? null : (d, w) -> negative.onSelect(w),
                positiveText, positive == null ? null : (d, w) -> positive.onSelect(w));
    }
}
