package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.LiveListItemEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.ArrayList;

/** Live rooms as cards (cover and keyword); a tap opens the room's link with the referrer. */
public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** How the list shows: the live list itself, or a recommendation strip under another page. */
    public enum ListType { NORMAL, RECOMMEND }

    private final Context context;
    private ArrayList<LiveListItemEntity> items;
    private String referrer;
    private int type = ListType.NORMAL.ordinal();

    public LiveAdapter(Context context, ArrayList<LiveListItemEntity> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(ArrayList<LiveListItemEntity> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /** Adds a further page of rooms. */
    public void addData(java.util.List<LiveListItemEntity> rows) {
        int start = items.size();
        items.addAll(rows);
        notifyItemRangeInserted(start, rows.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_ask_img, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveListItemEntity item = items.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setVisibility(View.VISIBLE);
        name.setText(item.getKeyword());
        Glide.with(holder.itemView).load(item.getCover()).into((ImageView) holder.itemView.findViewById(R.id.iv_img));
        holder.itemView.setOnClickListener(v -> {
            if (context instanceof Activity && item.getUri() != null && !item.getUri().isEmpty()) {
                DeepLinkUtils.openUriWithParam((Activity) context, item.getUri(), referrer);
            }
        });
    }
}
