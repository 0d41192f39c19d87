package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room above each row that starts a section (headerHeight) and a divider above the other
 * rows; the owner paints headers and dividers through its DrawCallback. The first headerCount and
 * last footerCount adapter positions are the list's own header and footer slots and get no space.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private int headerHeight;
    private int headerCount;
    private int footerCount;
    private SectionCallback sectionCallback;
    private DrawCallback drawCallback;

    public SectionItemDecoration(Context context) {
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setSectionCallback(SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount || position >= state.getItemCount() - footerCount) {
            return;
        }
        if (sectionCallback != null && sectionCallback.isSectionStart(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawCallback != null) {
            drawCallback.onDraw(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawCallback != null) {
            drawCallback.onDrawOver(c, parent, state);
        }
    }

    public interface SectionCallback {
        boolean isSectionStart(int position);

        String getSectionTitle(int position);
    }

    public interface DrawCallback {
        void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);

        void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state);
    }
}
