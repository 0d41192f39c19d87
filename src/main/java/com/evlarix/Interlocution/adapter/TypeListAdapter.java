package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.DiamondType;

import java.util.ArrayList;

/** The older wallet's pay types: one tile each, the selected one marked; a tap is handed to the screen. */
public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final String source;
    private ArrayList<DiamondType> data = new ArrayList<>();
    private int selected;
    private OnItemClickListener listener;

    public TypeListAdapter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<DiamondType> types) {
        data = types;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wallet_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(data.get(position).getName());
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_type_name);
        }
    }
}
