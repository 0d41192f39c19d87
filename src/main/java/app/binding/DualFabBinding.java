/*
 * Holds two DragFloatActionButton references whose root is itself a button rather than a
 * container, so getRoot returns a DragFloatActionButton; the constructor only stores both.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.DragFloatActionButton;

public final class DualFabBinding implements ViewBinding {

    @NonNull
    public final DragFloatActionButton rootView;

    @NonNull
    public final DragFloatActionButton firstFab;

    public DualFabBinding(@NonNull DragFloatActionButton rootView, @NonNull DragFloatActionButton firstFab) {
        this.rootView = rootView;
        this.firstFab = firstFab;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
