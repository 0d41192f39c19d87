package com.evlarix.Interlocution.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CustomWheelView's adapter: blank rows of itemSize along the wheel, itemCount of them on each side
 * of the centre, so the first and last rows can reach the middle. The drawer paints the labels.
 */
public class WheelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public final int orientation;
    public final int itemSize;
    public final int itemCount;

    public WheelItemAdapter(int orientation, int itemSize, int itemCount) {
        this.orientation = orientation;
        this.itemSize = itemSize;
        this.itemCount = itemCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        view.setLayoutParams(new RecyclerView.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : itemSize,
                vertical ? itemSize : ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return itemCount * 2;
    }
}
