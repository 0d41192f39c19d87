/*
 * Scroller that multiplies the fifth startScroll argument, the duration, by scrollFactor and
 * truncates to int. E.g. a factor of 2.5 turns 200 ms into 500. Left at its default 0.0, every
 * scroll lasts 0 ms.
 */
package app.text.span;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class ScaledScroller extends Scroller {
    public double scrollFactor;

    @Override
    public void startScroll(final int start, final int min, final int max,
            final int initial, int delta) {
        super.startScroll(start, min, max, initial, (int) (delta * scrollFactor));
    }

    public ScaledScroller(final Context context,
            final Interpolator interpolator) {
        super(context, interpolator);
    }
}
