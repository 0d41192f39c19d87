package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.ForumPreviewActivity;
import com.evlarix.Interlocution.entity.PostItem;

import java.util.ArrayList;
import java.util.List;

/** Forum posts: author, text and the first image; a tap on the image opens the post's images in the preview. */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PostItem> items = new ArrayList<>();
    private String from;

    public PostAdapter(Activity activity) {
        this.activity = activity;
    }

    /** The source tag of the list, for its links. */
    public void setFrom(String from) {
        this.from = from;
    }

    public void addItems(List<PostItem> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_forum_post, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostItem item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tvName)).setText(item.getEntity() == null ? "" : item.getEntity().getNickName());
        ((TextView) v.findViewById(R.id.tv_content)).setText(item.getContent());
        ImageView image = v.findViewById(R.id.iv_img);
        ArrayList<String> images = item.getImgList();
        image.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        if (images.isEmpty()) return;
        Glide.with(activity).load(images.get(0)).into(image);
        image.setOnClickListener(view -> activity.startActivity(new Intent(activity, ForumPreviewActivity.class)
                .putExtra("position", 0).putStringArrayListExtra("imgs", new ArrayList<>(images))));
    }
}
