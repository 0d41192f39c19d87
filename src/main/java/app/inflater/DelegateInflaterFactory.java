/*
 * Adapts an AppCompatDelegate to the plain LayoutInflater.Factory interface, so
 * BackgroundInflaterFactory can ask AppCompat to create views before it decorates them.
 */
package app.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

public final class DelegateInflaterFactory implements LayoutInflater.Factory {
    public final AppCompatDelegate delegate;

    public DelegateInflaterFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        // Passes a null parent because this interface supplies none.
        return delegate.createView(null, name, context, attrs);
    }
}
