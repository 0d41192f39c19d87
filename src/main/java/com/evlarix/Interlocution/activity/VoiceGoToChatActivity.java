/*
 * Hosts a single dialog saying the voice call did not connect and offering to leave a message.
 * Dismissing the dialog finishes the activity, so the screen lives only as long as the dialog.
 */
package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.CustomDialog;

public class VoiceGoToChatActivity extends BaseActivity {

    public static final int noneFlag = 0;
    public String imUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layoutInflater = getLayoutInflater().inflate(R.layout.voice_goto_dialog, null, false);

        if(layoutInflater == null){
            throw new NullPointerException("rootView");
        }
        setContentView((RelativeLayout) layoutInflater);

        // The "toImUri" extra is what the message button opens; when it is empty or missing, that
        // button opens nothing.
        imUri = getIntent().getStringExtra("toImUri");
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("很抱歉没有接通，给陪伴师留言吧，会及时回复你");
        builder.setPositiveButton("算了", which -> builder.build().dismiss());
        builder.setNegativeButton("留言", which -> {
            if (!TextUtils.isEmpty(imUri)) {
                AppUtils.openUri(this, imUri);
            }
        });
        // The activity's lifetime is tied to the dialog: dismissal finishes it.
        builder.setDismissListener(dialog -> finish());
        builder.build().show();
    }
}
