/*
 * Holds a RelativeLayout root and two RelativeLayout sections; since all three share a type,
 * constructor argument order alone decides which becomes the root returned by getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ThreeLayoutBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout firstSection;

    @NonNull
    public final RelativeLayout secondSection;

    public ThreeLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout firstSection, @NonNull RelativeLayout secondSection) {
        this.rootLayout = rootLayout;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
