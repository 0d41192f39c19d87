/*
 * An ItemTouchHelper preset with a new DefaultSwipeCallback, which it keeps in a field so callers
 * can reach it.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class SwipeItemTouchCallback extends ItemTouchHelper {
    public final DefaultSwipeCallback callback;

    public SwipeItemTouchCallback() {
        this(new DefaultSwipeCallback());
    }

    private SwipeItemTouchCallback(DefaultSwipeCallback callback) {
        super(callback);
        this.callback = callback;
    }
}
