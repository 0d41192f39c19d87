/*
 * Connects ForumFragment's tab layout, pager and no-internet layout to views in the inflated
 * layout, and sends clicks on that layout to retryInternet. unbind clears the fields and the click
 * listener, and may run only once.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.Interlocution.R;

public class ForumFragment_ViewBinding implements Unbinder {
    private ForumFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View retryClickView;

    public ForumFragment_ViewBinding(final ForumFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // One lookup serves both the field and the click handler. castView then checks that the
        // view is a LinearLayout.
        retryClickView = Utils.findRequiredView(source, R.id.noInternetLayout, "field 'noInternetLayout' and method 'retryInternet'");
        target.noInternetLayout = Utils.castView(retryClickView, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        // The debouncing listener drops rapid repeat taps, so a quick double tap does not start
        // two retries.
        retryClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.retryInternet();
            }
        });
    }

    @Override
    public void unbind() {
        ForumFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.noInternetLayout = null;

        retryClickView.setOnClickListener(null);
        retryClickView = null;
    }
}
