package com.evlarix.Interlocution.view.CircleLayout;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/** Scrolling helpers of the fan laid out by CircleLayoutManager. */
public class CircleLayoutHelper {

    /** Turns the fan so that this position stands at the centre, over the manager's duration. */
    public static void centerItem(RecyclerView recyclerView, int position) {
        if (!(recyclerView.getLayoutManager() instanceof CircleLayoutManager)) return;
        CircleLayoutManager manager = (CircleLayoutManager) recyclerView.getLayoutManager();
        int dx = manager.distanceTo(position);
        if (dx != 0) recyclerView.smoothScrollBy(dx, 0, new DecelerateInterpolator(), manager.getDuration());
    }
}
