/*
 * Drives ItemTouchHelper for a RecyclerView. getMovementFlags picks drag and swipe directions from
 * the layout manager. onChildDraw moves the row with the finger, fades it during swipes and lifts
 * it above its siblings while active, and clearView undoes all of this when the gesture ends. A
 * view tag holds the lifted row's previous elevation between onChildDraw and clearView.
 */
package app.swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//用于 SwipeItemTouchCallback
public final class DefaultSwipeCallback extends ItemTouchHelper.Callback {
    public boolean swipeEnabled;
    public boolean dragEnabled;

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View rowView = viewHolder.itemView;
        // Restores the elevation saved by onChildDraw, then clears the tag so that the next
        // gesture saves it again.
        Object originalElevation = rowView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(rowView, (Float) originalElevation);
        }
        rowView.setTag(R.id.item_touch_helper_previous_elevation, null);
        // Resets the row because recycled views would otherwise keep the offset and fade left by
        // the last gesture.
        rowView.setTranslationX(0);
        rowView.setTranslationY(0);
        rowView.setAlpha(1.0f);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is checked first because it extends LinearLayoutManager. The flags use
        // UP=1, DOWN=2, LEFT=4 and RIGHT=8, so grids can be dragged in all four directions (15)
        // and swiped across their scroll axis; for example, a vertical grid swipes LEFT|RIGHT
        // (12).
        if (layoutManager instanceof GridLayoutManager) {
            boolean gridHorizontal = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;

            if (gridHorizontal) {
                return ItemTouchHelper.Callback.makeMovementFlags(15, 3);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(15, 12);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Orientation 0 is HORIZONTAL. Lists are dragged along their scroll axis and swiped
            // across it; for example, a vertical list drags UP|DOWN (3) and swipes LEFT|RIGHT
            // (12).
            boolean listHorizontal = ((LinearLayoutManager) layoutManager).getOrientation() == 0;

            if (listHorizontal) {
                return ItemTouchHelper.Callback.makeMovementFlags(12, 3);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(3, 12);
            }
        } else {
            // Any other layout manager allows no gestures.
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
    }
    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Fades the row by swipe distance over item size on the swipe axis. For example, in a
            // vertical list a dX of 150 on a 600-pixel-wide row gives an alpha of 0.75.
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                switch (orientation){
                    case LinearLayoutManager.HORIZONTAL:
                        alpha = 1.0f - Math.abs(dY) / viewHolder.itemView.getHeight();
                        break;
                    case LinearLayoutManager.VERTICAL:
                        alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                        break;
                }
            }

            viewHolder.itemView.setAlpha(alpha);
        }

        View rowView = viewHolder.itemView;
        if (isCurrentlyActive) {
            Object originalElevation = rowView.getTag(R.id.item_touch_helper_previous_elevation);
            // Only the first frame of an active gesture saves the elevation; later frames find the
            // tag already set and skip the scan.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(rowView);
                float newElevation = 0f;
                // 获取所有子View中Z轴坐标最大的值
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view != rowView) {
                        float otherElevation = ViewCompat.getElevation(view);
                        if (otherElevation > newElevation) {
                            newElevation = otherElevation;
                        }
                    }
                }
                //设置当前ItemView的Z轴坐标为所有子View中最大的Z轴坐标值加1
                ViewCompat.setElevation(rowView, newElevation + 1f);
                // Saved here and restored and cleared in clearView().
                rowView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);

            }
        }
        // Applied on every frame, including while the row animates back after release.
        rowView.setTranslationX(dX);
        rowView.setTranslationY(dY);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never reorders items.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
