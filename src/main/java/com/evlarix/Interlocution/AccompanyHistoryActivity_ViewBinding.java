/*
 * Binds AccompanyHistoryActivity's four view fields by id from the given root view when
 * ButterKnife.bind runs in the activity, and nulls them on unbind. Each lookup through
 * findRequiredViewAsType fails at once if the layout lacks the view or the view has another type,
 * so a mismatch shows up at bind time rather than on first use.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AccompanyHistoryActivity_ViewBinding implements Unbinder {
    private AccompanyHistoryActivity target;

    public AccompanyHistoryActivity_ViewBinding(AccompanyHistoryActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tabOption = Utils.findRequiredViewAsType(source, R.id.tab_option, "field 'tabOption'", TabLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AccompanyHistoryActivity target = this.target;
        // Unbinding twice throws, because target is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tabOption = null;
        target.ivBack = null;
        target.pager = null;
    }
}
