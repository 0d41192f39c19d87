/*
 * Joins a ConstraintLayout root, a nested DualFabBinding and a MainTabHost into one holder;
 * getRoot returns the ConstraintLayout, not the nested binding's button.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.MainTabHost;

public final class MainTabBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A whole binding is nested here, so the button view is reached through tabHeader.getRoot() or
     * tabHeader.firstFab.
     */
    @NonNull
    public final DualFabBinding tabHeader;

    @NonNull
    public final MainTabHost tabHost;

    public MainTabBinding(@NonNull ConstraintLayout rootLayout, @NonNull DualFabBinding tabHeader, @NonNull MainTabHost tabHost) {
        this.rootLayout = rootLayout;
        this.tabHeader = tabHeader;
        this.tabHost = tabHost;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
