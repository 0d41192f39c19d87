package com.evlarix.Interlocution.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.QiniuUploadResp;

import java.util.ArrayList;

/** The images tab of the question detail: each image of the question, full width, one a row. */
public class QuestionImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    private String from;

    public void setImages(ArrayList<QiniuUploadResp> images, String from) {
        this.images = images == null ? new ArrayList<>() : images;
        this.from = from;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_ask_img, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QiniuUploadResp image = images.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setVisibility(image.getName() == null || image.getName().isEmpty() ? View.GONE : View.VISIBLE);
        name.setText(image.getName());
        Glide.with(holder.itemView).load(image.getUrl()).into((ImageView) holder.itemView.findViewById(R.id.iv_img));
    }
}
