package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.FollowItem;
import com.evlarix.Interlocution.utils.DensityUtils;

import java.util.ArrayList;

/** The people the user follows, in a row: avatar and name; a tap opens the person's page (its uri). */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<FollowItem> items;
    private String source = "";

    public FollowAdapter(Activity activity, ArrayList<FollowItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The "r" the opened pages are given. */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_center_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FollowItem item = items.get(position);
        holder.name.setText(TextUtils.isEmpty(item.getName()) ? item.getNickname() : item.getName());
        Glide.with(activity).load(item.getAvatar()).into(holder.avatar);
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getUri())) {
                DensityUtils.openUri(activity, android.net.Uri.parse(item.getUri()).buildUpon().appendQueryParameter("r", source).build().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.followAvatar);
            name = view.findViewById(R.id.followName);
        }
    }
}
