package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.PostCommentEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a question on its detail page: the answerer, the answer, what it earned, and the
 * asker's rating. The asker rates an unrated answer on the rating screen, started for a result
 * that the detail page reads (its requestCode, extras "postId" and "star").
 */
public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PostCommentEntity> items = new ArrayList<>();
    private String postId;
    private String askerUid;
    private String referrer;
    private RecyclerView recyclerView;

    public AnswerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPostId(String postId) { this.postId = postId; }

    public void setAskerUid(String askerUid) { this.askerUid = askerUid; }

    public void setReferrer(String referrer) { this.referrer = referrer; }

    public void setData(List<PostCommentEntity> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<PostCommentEntity> list) {
        if (list == null || list.isEmpty()) return;
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The older question screen's names: setItems/addItems are setData/addData, saveToLocal is saveImage. */
    public void setItems(List<PostCommentEntity> list) {
        setData(list);
    }

    public void addItems(List<PostCommentEntity> list) {
        addData(list);
    }

    public void saveToLocal() {
        saveImage();
    }

    /** The question's hint (what the asker is told about its answers). */
    private String hint;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The id of the last answer shown: the cursor of the next page ("" for none). */
    public String getLastId() {
        return items.isEmpty() ? "" : items.get(items.size() - 1).getCommentId();
    }

    /** These rows hold no player, so there is nothing to pause or release. */
    public void pause() {
    }

    public void release() {
    }

    /** Saves the answers as they show on screen as a PNG under the app's pictures folder. */
    public void saveImage() {
        if (recyclerView == null || recyclerView.getWidth() == 0 || recyclerView.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(recyclerView.getWidth(), recyclerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        recyclerView.draw(canvas);
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "question_" + postId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(activity, "已保存到 " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_detail, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostCommentEntity item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tvName)).setText(item.getOwnerEntity() == null ? "" : item.getOwnerEntity().getNickName());
        ((TextView) v.findViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) v.findViewById(R.id.tv_price)).setText(item.getPrice() > 0 ? "💎" + DeepLinkUtils.formatMoney(item.getPrice() / 100.0d) : "");
        TextView rate = v.findViewById(R.id.tvEvaluate);
        boolean asker = askerUid != null && askerUid.equals("" + MyApplication.getInstance().getAccountInfo().getUid());
        if (item.getStar() > 0) {
            rate.setVisibility(View.VISIBLE);
            rate.setText("★" + item.getStar() + (item.getEvaluate() == null || item.getEvaluate().isEmpty() ? "" : " " + item.getEvaluate()));
            rate.setOnClickListener(null);
        } else if (asker) {
            rate.setVisibility(View.VISIBLE);
            rate.setText("评价");
            rate.setOnClickListener(view -> {
                Intent intent = new Intent().setClassName(activity, "com.evlarix.Interlocution.activity.AnswerEvaluateActivity");
                intent.putExtra("postCommentEntity", item);
                intent.putExtra("commentId", item.getCommentId());
                intent.putExtra("postId", postId);
                intent.putExtra("r", referrer);
                activity.startActivityForResult(intent, com.evlarix.Interlocution.activity.QuestionDetailActivity.requestCode);
            });
        } else {
            rate.setVisibility(View.GONE);
        }
    }
}
