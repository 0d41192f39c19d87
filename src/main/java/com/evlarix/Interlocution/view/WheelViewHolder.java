/*
 * Plain holder for the blank views WheelAdapter creates; it keeps no state.
 */
package com.evlarix.Interlocution.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class WheelViewHolder extends RecyclerView.ViewHolder {

    WheelViewHolder(View itemView) {
        super(itemView);
    }
}
