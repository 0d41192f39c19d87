/*
 * Holds a LinearLayout root, a ToggleButton and an icon; the constructor stores them and getRoot
 * returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ToggleRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * A ToggleButton keeps its own checked state; nothing here reads it or listens for changes.
     */
    @NonNull
    public final ToggleButton toggleButton;

    @NonNull
    public final ImageView iconImage;

    public ToggleRowBinding(@NonNull LinearLayout rootLayout, @NonNull ToggleButton toggleButton, @NonNull ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.toggleButton = toggleButton;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
