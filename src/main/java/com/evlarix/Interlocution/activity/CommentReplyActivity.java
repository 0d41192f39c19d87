package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.net.ApiException;

/**
 * Writes a reply under a forum comment (PostCommentActivity opens it with "name", "type", "postId", "commentId",
 * "comment"): the text goes to the server, and the screen returns RESULT_OK with the text as "comment".
 */
public class CommentReplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        final String name = getIntent().getStringExtra("name");
        final int type = getIntent().getIntExtra("type", 0);
        final String postId = getIntent().getStringExtra("postId");
        final String commentId = getIntent().getStringExtra("commentId");
        final EditText content = findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(name)) {
            content.setHint("回复" + name);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_submit)).setOnClickListener(v -> {
            final String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                showMessage("请输入内容");
                return;
            }
            QuestionApi.sendComment(postId, commentId, type, text, new ApiCallback() {
                @Override
                public void onPreExecute() {
                    showLoading();
                }

                @Override
                public void onComplete(int code, Object result) {
                    hideLoading();
                    if (isFinishing()) return;
                    Intent data = new Intent();
                    data.putExtra("comment", text);
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onException(ApiException exception) {
                    hideLoading();
                    showMessage(exception.getMessage());
                }
            });
        });
    }
}
