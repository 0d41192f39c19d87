package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.entity.PostCommentEntity;
import com.evlarix.Interlocution.net.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A forum post ("postId", as PostCommentActivity's "查看原帖" sends it): its text and the comments under it, floor by
 * floor; a comment opens in PostCommentActivity.
 */
public class PostsDetailActivity extends BaseActivity {

    private String postId;
    private final ArrayList<PostCommentEntity> comments = new ArrayList<>();
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);
        postId = getIntent().getStringExtra("postId");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list_comment);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PostCommentActivity.class);
            intent.putExtra("CommentEntity", comments.get(position));
            intent.putExtra("postId", postId);
            startActivityForResult(intent, 1);
        });
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        load();
    }

    private void load() {
        QuestionApi.getPostDetail(postId, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, Object result) {
                if (isFinishing() || result == null) return;
                JSONObject json = ((ApiResult) result).getJson();
                ((TextView) findViewById(R.id.tv_content)).setText(json.optString("content"));
                comments.clear();
                rows.clear();
                JSONArray items = json.optJSONArray("comments");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject c = items.optJSONObject(i);
                    PostCommentEntity entity = com.evlarix.Interlocution.api.QuestionApi.comment(c);
                    entity.setFloorIdx(c.optInt("floor_idx"));
                    comments.add(entity);
                    JSONObject owner = c.optJSONObject("owner");
                    rows.add(entity.getFloorIdx() + "楼 " + (owner == null ? "" : owner.optString("nickname")) + ": " + entity.getContent()
                            + (c.optInt("reply_cnt") > 0 ? "  (" + c.optInt("reply_cnt") + "回复)" : ""));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(ApiException exception) {
                showMessage(exception.getMessage());
            }
        });
    }
}
