/*
 * Shows short in-app notices as an undimmed dialog pinned to the top of whichever activity
 * ActivityTracker reports as current, through one shared instance. Only one notice dialog is
 * tracked: a notice that arrives while it is showing goes into pendingMessages. Each shown notice
 * starts a timer for its own duration; when the timer fires it dismisses that dialog and takes
 * queued messages until one actually shows. A queued message is shown by whichever method's timer
 * drains it. Both methods create a Handler, so they must be called on a thread with a Looper.
 */
package com.evlarix.Interlocution.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.NewImChatActivity;
import com.evlarix.Interlocution.entity.AppNoticeMessage;
import com.evlarix.Interlocution.utils.ActivityTracker;
import com.evlarix.Interlocution.utils.NotifyUtils;

import java.util.LinkedList;

public class NoticeDialogManager {
    private LinkedList<AppNoticeMessage> pendingMessages = new LinkedList<>();
    private Dialog dialog;

    /**
     * dimAmount 0 together with FLAG_DIM_BEHIND leaves no visible dim. Touches outside the dialog
     * do not close it.
     */
    private Dialog createDialog(Activity activity, int res) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.TOP;
        lp.dimAmount = 0;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(res);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setWindowAnimations(R.style.fromTopAnim);
        return dialog;
    }

    /**
     * The holder class is initialised on the first call, so exactly one instance is created,
     * lazily.
     */
    public final static NoticeDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any failure, such as no current activity or no app to handle the URI, is swallowed and
     * nothing opens.
     */
    private void openUri(String uri) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            // nothing;
        }
    }

    private void openChat(String sessionId) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        NewImChatActivity.Companion.start(activity,sessionId,"noticeDialog");
    }

    /**
     * The dialog is dismissed before the URI opens, so the notice does not stay over the new
     * screen.
     */
    private void onNoticeClicked(AppNoticeMessage message, View view) {
        dialog.dismiss();
        openUri(message.getUri());
    }

    public void showHtmlNotice(AppNoticeMessage message) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // These messages are dropped, not queued.
        if (message == null || activity == null || activity.isFinishing()) {
            return;
        }
        // While a notice is visible, new messages wait in order of arrival.
        if (dialog != null && dialog.isShowing()) {
            pendingMessages.addLast(message);
            return;
        }

        NotifyUtils.vibrate2(activity,new long[]{0,300,300,300}, false);
        dialog = createDialog(activity, R.layout.dialog_simple_notice);
        LinearLayout layout = dialog.findViewById(R.id.linear_notice_layout);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvBody = dialog.findViewById(R.id.tv_body);
        tvTitle.setText(message.getTitle());
        tvBody.setText(Html.fromHtml(message.getBody()));

        // One try covers both colours, so a bad title colour also leaves the body in its default
        // colour.
        try {
            tvTitle.setTextColor(Color.parseColor(message.getTitleColor()));
            tvBody.setTextColor(Color.parseColor(message.getBodyColor()));
        } catch (Exception e) {
            // nothing
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openChat(message.getSessionId());
            }
        });

        // If show throws, the dialog stays hidden and the timer below treats the message as
        // dropped.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
        // Captured so the timer dismisses this dialog even after the field points to a newer one.
        final Dialog shown = dialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shown.dismiss();
                } catch (Exception e) {
                }
                // A message dropped for want of a live screen shows nothing, so the next one is tried.
                while (pendingMessages.size() > 0 && dialog == shown && !shown.isShowing()) {
                    // A call that shows a dialog replaces the field, which ends this loop; that
                    // dialog's own timer continues the drain.
                    showHtmlNotice(pendingMessages.removeFirst());
                }
            }
        }, message.getDuration());
    }

    /**
     * Follows showHtmlNotice without vibration: the body is plain text and a tap opens the message
     * URI instead of the chat.
     */
    public void showNotice(AppNoticeMessage message) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (message == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            pendingMessages.addLast(message);
            return;
        }

        dialog = createDialog(activity, R.layout.dialog_simple_notice);
        LinearLayout layout = dialog.findViewById(R.id.linear_notice_layout);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvBody = dialog.findViewById(R.id.tv_body);
        tvTitle.setText(message.getTitle());
        tvBody.setText(message.getBody());

        try {
            tvTitle.setTextColor(Color.parseColor(message.getTitleColor()));
            tvBody.setTextColor(Color.parseColor(message.getBodyColor()));
        } catch (Exception e) {
            // nothing
        }

        layout.setOnClickListener(v -> onNoticeClicked(message, v));

        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
        final Dialog shown = dialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    shown.dismiss();
                } catch (Exception e) {
                }
                // A message dropped for want of a live screen shows nothing, so the next one is tried.
                while (pendingMessages.size() > 0 && dialog == shown && !shown.isShowing()) {
                    // Same drain as in showHtmlNotice; it stops as soon as a message actually
                    // shows.
                    showNotice(pendingMessages.removeFirst());
                }
            }
        }, message.getDuration());
    }

    private static class SingletonHolder {
        private static final NoticeDialogManager INSTANCE = new NoticeDialogManager();
    }

    /**
     * Private, so getInstance is the only source of an instance.
     */
    private NoticeDialogManager() {
    }
}
