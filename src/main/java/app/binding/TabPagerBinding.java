/*
 * Stacks a nested TwoTextBinding header, a ViewPager and a TabLayout in a LinearLayout root. The
 * constructor stores them and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The nested binding keeps its own root and two TextViews, reached through header.
     */
    @NonNull
    public final TwoTextBinding header;

    @NonNull
    public final ViewPager pager;

    /**
     * The TabLayout and ViewPager are not linked here; tabs follow pages only after the caller
     * connects them, for example with setupWithViewPager.
     */
    @NonNull
    public final TabLayout tabLayout;

    public TabPagerBinding(@NonNull LinearLayout rootLayout, @NonNull TwoTextBinding header, @NonNull ViewPager pager, @NonNull TabLayout tabLayout) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
