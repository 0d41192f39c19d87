package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.AccompanyItem;

import java.util.ArrayList;
import java.util.List;

/** The consultations a diviner served: the user, the service and the time. */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    private final Context context;
    private final List<AccompanyItem> items = new ArrayList<>();
    private String uid = "";

    public EffectAdapter(Context context, List<AccompanyItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /** The diviner whose consultations these are. */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setData(List<AccompanyItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<AccompanyItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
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
        holder.info.setText(item.time);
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
