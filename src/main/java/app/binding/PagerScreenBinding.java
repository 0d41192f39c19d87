/*
 * Holds a RelativeLayout root, a ViewPager and a title TextView; the constructor stores them and
 * getRoot returns the root. The ViewPager shows nothing until the caller sets an adapter.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

public final class PagerScreenBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final TextView titleText;

    public PagerScreenBinding(@NonNull RelativeLayout rootLayout, @NonNull ViewPager pager, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.pager = pager;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
