package com.evlarix.Interlocution.view;

import androidx.recyclerview.widget.RecyclerView;

/** Redraws CustomWheelView's labels when its list comes to rest, so the selected row is current. */
public class CompleteInfoCallback extends RecyclerView.OnScrollListener {
    private final CustomWheelView wheel;

    public CompleteInfoCallback(CustomWheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) wheel.recyclerView.invalidateItemDecorations();
    }
}
