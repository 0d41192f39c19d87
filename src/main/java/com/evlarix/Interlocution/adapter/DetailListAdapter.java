package com.evlarix.Interlocution.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.api.QiniuUploadResp;

import java.util.ArrayList;

/** The question's pictures, one per row, on the older question screen's "detail" tab; the older ask screen's reading ("result": its cards' pictures). */
public class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<?> images = new ArrayList<>();
    private String source;

    public void setData(ArrayList<?> images, String source) {
        this.images = images == null ? new ArrayList<>() : images;
        this.source = source;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = images.get(position);
        String url = item instanceof com.evlarix.Interlocution.api.TarotCard ? ((com.evlarix.Interlocution.api.TarotCard) item).getImage() : ((QiniuUploadResp) item).getUrl();
        Glide.with(holder.itemView.getContext()).load(url).into((ImageView) holder.itemView);
    }
}
