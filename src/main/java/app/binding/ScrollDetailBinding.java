/*
 * Holds a ConstraintLayout root, an icon, a ScrollView and the TextView shown in it; the
 * constructor stores them and getRoot returns the root. A ScrollView hosts a single direct child,
 * so content changes go through contentText, not the ScrollView.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ScrollDetailBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView contentText;

    public ScrollDetailBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconImage, @NonNull ScrollView scrollView, @NonNull TextView contentText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.scrollView = scrollView;
        this.contentText = contentText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
