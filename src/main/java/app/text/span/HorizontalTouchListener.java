/*
 * Touch listener that passes every touch on its view to the given HorizontalListView's gesture
 * detector and returns whether the detector consumed it.
 */
package app.text.span;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.view.HorizontalListView;

public final class HorizontalTouchListener implements View.OnTouchListener {
    @NonNull
    public final HorizontalListView listView;

    public HorizontalTouchListener(@NonNull final HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return listView.gestureDetector.onTouchEvent(event);
    }
}
