/*
 * Keeps the RelativeLayout root and two TextViews of a header row so callers can set their text
 * directly; getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HeaderRowBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * Fields are filled by argument position: firstText is the seventh argument and secondText the
     * tenth, so inserting a parameter earlier in the list shifts which TextView each field
     * receives.
     */
    public HeaderRowBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout layout, @NonNull ImageView imageView, @NonNull RelativeLayout layout1, @NonNull TextView textView, @NonNull TextView textView1, @NonNull TextView firstText, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView secondText) {
        this.rootLayout = rootLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
