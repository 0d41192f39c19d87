package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.AccompanyItem;

import java.util.ArrayList;
import java.util.List;

/** The reviews of a diviner's consultations: the reviewer, the stars, the text and the time. */
public class MarkAdapter extends RecyclerView.Adapter<MarkAdapter.Holder> {
    private final Context context;
    private final List<AccompanyItem> items = new ArrayList<>();

    public MarkAdapter(Context context, List<AccompanyItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /** The first page: replaces the rows. */
    public void setData(List<? extends AccompanyItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** A later page: appends the rows. */
    public void addData(List<? extends AccompanyItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** A row starts no screen for a result, so there is nothing to take back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_accompany_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AccompanyItem item = items.get(position);
        holder.name.setText(item.nickname);
        holder.content.setText(item.content);
        holder.info.setText(item.star + " · " + item.time);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final TextView info;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_row_name);
            content = view.findViewById(R.id.tv_row_content);
            info = view.findViewById(R.id.tv_row_info);
        }
    }
}
