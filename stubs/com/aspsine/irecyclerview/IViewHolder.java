// Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served on Maven Central): the holder type of an IRecyclerView's adapter.
package com.aspsine.irecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class IViewHolder extends RecyclerView.ViewHolder {
    public IViewHolder(View itemView) {
        super(itemView);
    }
}
