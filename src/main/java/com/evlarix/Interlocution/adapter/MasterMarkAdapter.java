package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.entity.MasterInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.MarkListAdapter;

/** The older detail screen's latest reviews, in the newer detail screen's review rows (MarkListAdapter). */
public class MasterMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MarkListAdapter rows = new MarkListAdapter();

    public MasterMarkAdapter(Context context, List<MasterInfo.MarksItem> comments) {
        rows.context = context;
        rows.items = new ArrayList<>(comments);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }
}
