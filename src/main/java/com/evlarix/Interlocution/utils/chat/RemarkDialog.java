package com.evlarix.Interlocution.utils.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The remark (a name of one's own) that a diviner gives a caller, asked in a small dialog and kept
 * on the device per uid; loadRemark shows it in place of the caller's name.
 */
public class RemarkDialog {
    private final Activity activity;
    private int targetUid;
    private DialogInterface.OnDismissListener dismissListener;

    private RemarkDialog(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        public static RemarkDialog create(Activity activity) {
            return new RemarkDialog(activity);
        }
    }

    static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public RemarkDialog setTargetUid(int uid) {
        targetUid = uid;
        return this;
    }

    public RemarkDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /** Asks for the remark of the target uid; saving an empty one removes it. */
    public void show() {
        if (activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(activity);
        input.setText(prefs(activity, "voice_remark").getString("" + targetUid, ""));
        Button save = new Button(activity);
        save.setText("保存");
        save.setOnClickListener(v -> {
            prefs(activity, "voice_remark").edit().putString("" + targetUid, input.getText().toString().trim()).apply();
            dialog.dismiss();
        });
        layout.addView(input);
        layout.addView(save);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /** Shows the remark of uid in view, when there is one. */
    public void loadRemark(int uid, TextView view) {
        String remark = prefs(activity, "voice_remark").getString("" + uid, "");
        if (!TextUtils.isEmpty(remark)) {
            view.setText(remark);
        }
    }
}
