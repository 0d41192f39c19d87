package app.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints the rows of a wheel: each row's label fades with its distance from the middle, and the
 * row whose centre lies within half a row of the middle is the selected one.
 */
public abstract class WheelItemDrawer extends RecyclerView.ItemDecoration {
    public final Context context;
    public final int itemSize;
    public final int clipLayer;
    public int selectedPosition = -1;

    public WheelItemDrawer(Context context, int itemSize, int clipLayer) {
        this.context = context;
        this.itemSize = itemSize;
        this.clipLayer = clipLayer;
    }

    /** Draws one row's label; alpha is 0 to 255. */
    public abstract void drawText(Canvas canvas, Rect bounds, int alpha, boolean isSelected);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        selectedPosition = -1;
        boolean vertical = parent.getLayoutManager() == null || parent.getLayoutManager().canScrollVertically();
        float middle = (vertical ? parent.getHeight() : parent.getWidth()) / 2f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float centre = vertical ? (child.getTop() + child.getBottom()) / 2f : (child.getLeft() + child.getRight()) / 2f;
            float distance = Math.abs(centre - middle);
            boolean selected = distance < itemSize / 2f;
            if (selected) selectedPosition = parent.getChildAdapterPosition(child);
            int alpha = (int) Math.max(0, 255 * (1 - distance / Math.max(1f, middle)));
            drawText(c, new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()), alpha, selected);
        }
    }
}
