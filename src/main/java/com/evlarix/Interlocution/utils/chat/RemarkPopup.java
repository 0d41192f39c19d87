package com.evlarix.Interlocution.utils.chat;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

/**
 * A diviner's memo about a caller, kept on the device per uid: shown and edited in a small dialog,
 * saved when it closes.
 */
public class RemarkPopup {
    private final Activity activity;

    private RemarkPopup(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        public static RemarkPopup create(Activity activity) {
            return new RemarkPopup(activity);
        }
    }

    public void show(int uid) {
        if (activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity);
        EditText memo = new EditText(activity);
        memo.setHint("备忘");
        memo.setText(RemarkDialog.prefs(activity, "voice_memo").getString("" + uid, ""));
        dialog.setContentView(memo);
        dialog.setOnDismissListener(d -> RemarkDialog.prefs(activity, "voice_memo").edit()
                .putString("" + uid, memo.getText().toString().trim()).apply());
        dialog.show();
    }
}
