package com.evlarix.Interlocution.view.CircleLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out as a fan on an arc: the item at the scroll offset stands upright at the top
 * centre, each neighbour one spacing (in degrees) further round a circle of the given radius (dp)
 * and tilted with it. Scrolling sideways turns the fan; visibleCount items are shown on each side of
 * the centre one. Reverse layout turns the fan the other way.
 */
public class CircleLayoutManager extends RecyclerView.LayoutManager {
    private final float density;
    private int duration = 300;
    private int radius = 300;
    private int visibleCount = 3;
    private int spacing = 5;
    private boolean reverseLayout;
    /** Scroll position in px: the centre item is offset / itemWidth. */
    private int offset;
    private int itemWidth;
    private int itemHeight;

    public CircleLayoutManager(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDuration(int duration) { this.duration = duration; }
    public void setRadius(int radius) { this.radius = radius; requestLayout(); }
    public void setVisibleCount(int visibleCount) { this.visibleCount = visibleCount; requestLayout(); }
    public void setSpacing(int spacing) { this.spacing = spacing; requestLayout(); }
    public void setReverseLayout(boolean reverseLayout) { this.reverseLayout = reverseLayout; requestLayout(); }

    int getDuration() { return duration; }

    /** The scroll, in px, that brings this position to the centre. */
    int distanceTo(int position) {
        return position * itemWidth - offset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (itemWidth == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            itemWidth = Math.max(1, getDecoratedMeasuredWidth(probe));
            itemHeight = getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
        }
        offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * itemWidth));
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int centre = Math.round(offset / (float) itemWidth);
        float r = radius * density;
        float cx = getWidth() / 2f;
        for (int i = Math.max(0, centre - visibleCount); i <= Math.min(count - 1, centre + visibleCount); i++) {
            float angle = (i * itemWidth - offset) / (float) itemWidth * spacing * (reverseLayout ? -1 : 1);
            double rad = Math.toRadians(angle);
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = Math.round(cx + (float) (r * Math.sin(rad)) - itemWidth / 2f);
            int top = getPaddingTop() + Math.round((float) (r * (1 - Math.cos(rad))));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
            child.setRotation(angle);
        }
        for (RecyclerView.ViewHolder scrap : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(scrap.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || itemWidth == 0) return 0;
        int max = (state.getItemCount() - 1) * itemWidth;
        int target = Math.max(0, Math.min(offset + dx, max));
        int consumed = target - offset;
        offset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position * itemWidth;
        requestLayout();
    }
}
