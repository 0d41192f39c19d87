/*
 * Shows notices one at a time in a translucent dialog pinned to the top of the current activity.
 * SingletonHolder keeps the single instance and creates its pending queue. While the last dialog
 * is still up, showNotice queues the message. Otherwise it vibrates, plays the default
 * notification sound and shows a new dialog. A timer then closes that dialog after the message's
 * duration and drains the queue. noticeDialog marks which dialog is current.
 */
package app.text.span;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.NewImChatActivity;
import com.evlarix.Interlocution.entity.AppNoticeMessage;
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler;
import com.evlarix.Interlocution.utils.ActivityStack;
import app.lifecycle.callbacks.ColorCompat;

import java.lang.ref.Reference;
import java.util.LinkedList;

/**
 * Shows app notice messages in a dialog on top of the current screen.
 */
public final class NoticeDialogHelper {

    /**
     * Class loading runs the holder's initializer once, on first use, so the instance and its
     * queue are always built together.
     */
    public static final class SingletonHolder {
        public static final NoticeDialogHelper instance;

        static {
            instance = new NoticeDialogHelper();
            instance.pendingNotices = new LinkedList<>();
        }
    }
    public Dialog noticeDialog;
    public LinkedList<AppNoticeMessage> pendingNotices;


    /**
     * Shows the message at the top of the screen, or queues it while another notice is showing.
     */
    public void showNotice(final AppNoticeMessage message) {
        Reference activityRef = ActivityStack.instance.currentActivity;
        Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
        // Nothing is shown or queued for a null message, when there is no live current activity,
        // or when that activity is a NewImChatActivity.
        boolean isActive = !(activity == null || activity.isFinishing());
        if (message != null && isActive
                && !(activity instanceof NewImChatActivity)) {
            // A notice that arrives while the current dialog is showing waits at the tail of the
            // queue, so notices come out in arrival order.
            if (noticeDialog != null && noticeDialog.isShowing()) {
                // There is an on-going notification.
                pendingNotices.addLast(message);
                return;
            }
            // Vibrates and plays the notification sound.
            long[] pattern = { 0, 300, 300, 300 };
            Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(pattern, -1);

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(activity, notification);
            if (r != null) {
            	r.play();
            }

            final int inflateLayout = R.layout.dialog_app_notice;
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

            // Set window parameters.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.TOP;
                lp.dimAmount = 0f; // No background shadow.
            }
            dialog.getWindow().setAttributes(lp);

            dialog.setContentView(inflateLayout);
            // Tints the status bar and picks a matching status bar icon color.
            Window w = dialog.getWindow();
            if (w != null) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int statusBarColor = ColorCompat.getColor(activity, R.color.color_523689);
                w.setStatusBarColor(statusBarColor);
                View decorView = w.getDecorView();
                // Light bar colors get the light-status-bar flag for dark icons; for dark colors
                // the flag is cleared, which gives light icons.
                boolean isLightColor = MaterialColors.isColorLight(statusBarColor);
                int visibility = decorView.getSystemUiVisibility();
                decorView.setSystemUiVisibility(isLightColor
                                            ? (visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                                            : (visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setWindowAnimations(R.style.AnimationDownInUpOut);
            // Set before show so the timer below can check whether this is still the current
            // dialog.
            noticeDialog = dialog;
            // Not focusable, so keys and focus stay with the activity beneath.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            LinearLayout itemLayout = (LinearLayout) noticeDialog.findViewById(R.id.itemLayout);//布局

            TextView titleTV = (TextView) noticeDialog.findViewById(R.id.tv_title);//标题
            TextView bodyTV = (TextView) noticeDialog.findViewById(R.id.tv_body);//正文

            titleTV.setText(message.getTitle());//标题
            bodyTV.setText(Html.fromHtml(message.getBody()));
            // A missing or unparsable color leaves the layout's default colors. If the title color
            // fails, the body color is not applied either.
            try{
                titleTV.setTextColor(Color.parseColor(message.getTitleColor()));
                bodyTV.setTextColor(Color.parseColor(message.getBodyColor()));
            }catch(Exception e){
            }

            View.OnClickListener goDetail = new FailListClickHandler(9, this, message);

            itemLayout.setOnClickListener(goDetail);
            if (!noticeDialog.isShowing()) {
                try {
                    noticeDialog.show();
                } catch (Exception e) {
                }
            }
            // Handler() binds to the calling thread's Looper, so this method must run on a Looper
            // thread. The delay is getDuration() in milliseconds.
            // dispatch.DispatchRunnable (kind 1) is in none of the sources; written in place as the
            // same timer in view/NoticeDialogManager does it: close this notice, then show the next
            // queued one.
            new Handler().postDelayed(() -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // The loop moves on to the next queued message only while this dialog is still
                // current, which happens when showNotice dropped the message it was given, e.g.
                // for lack of a live activity. Once a call shows a new dialog, noticeDialog
                // changes and that dialog's own timer drains the rest.
                while (!pendingNotices.isEmpty() && noticeDialog == dialog && !dialog.isShowing()) {
                    showNotice(pendingNotices.removeFirst());
                }
            }, message.getDuration());
        }
    }
}
