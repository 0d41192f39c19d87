package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The older live room's text input (bound by its LiveChatActivity_ViewBinding; the newer
 * activity.LiveChatActivity does the same job): the "content" extra prefills the field; send returns the
 * trimmed text with isSend true, a tap on the dimmed background returns it with isSend false.
 */
public class LiveChatActivity extends BaseActivity {
    View bg;
    TextView tvSend;
    EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_chat_input);
        ButterKnife.bind(this);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            etInput.setText(content);
        }
        tvSend.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                showMessage("请输入内容");
                return;
            }
            finishWithResult(true);
        });
        bg.setOnClickListener(v -> finishWithResult(false));
    }

    void finishWithResult(boolean send) {
        Intent intent = new Intent();
        intent.putExtra("content", etInput.getText().toString().trim());
        intent.putExtra("isSend", send);
        setResult(RESULT_OK, intent);
        finish();
    }
}
