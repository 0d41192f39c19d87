/*
 * Connects a TaskCouponsActivity to the views of its layout and later disconnects them, through
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id under the
 * given root and stores it in the matching activity field. unbind then nulls those same thirteen
 * fields. The constructor must run before any of those fields are read, and unbind succeeds only
 * once per binding.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.FontTab;

public class TaskCouponsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null afterward marks the binding as cleared.
     */
    private TaskCouponsActivity target;

    public TaskCouponsActivity_ViewBinding(TaskCouponsActivity taskCouponsActivity, View view) {
        this.target = taskCouponsActivity;
        // findRequiredViewAsType throws if the id is absent under the root or the view is not of
        // the given class, and the quoted string names the field in that error, so every id below
        // must exist in the layout.
        taskCouponsActivity.backLayout = Utils.findRequiredViewAsType(view, R.id.back_iv, "field 'backLayout'", LinearLayout.class);
        taskCouponsActivity.fontTab = Utils.findRequiredViewAsType(view, R.id.tab1, "field 'fontTab'", FontTab.class);
        taskCouponsActivity.titleLayout = Utils.findRequiredViewAsType(view, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        taskCouponsActivity.tvAvaiable = Utils.findRequiredViewAsType(view, R.id.first_page_tv, "field 'tvAvaiable'", TextView.class);
        taskCouponsActivity.tvUsed = Utils.findRequiredViewAsType(view, R.id.second_page_tv, "field 'tvUsed'", TextView.class);
        taskCouponsActivity.tvUseless = Utils.findRequiredViewAsType(view, R.id.third_page_tv, "field 'tvUseless'", TextView.class);
        taskCouponsActivity.rg = Utils.findRequiredViewAsType(view, R.id.rg_tab_coupon, "field 'rg'", LinearLayout.class);
        taskCouponsActivity.pager = Utils.findRequiredViewAsType(view, R.id.vp_coupon, "field 'pager'", ViewPager.class);
        taskCouponsActivity.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", LinearLayout.class);
        taskCouponsActivity.tvGo = Utils.findRequiredViewAsType(view, R.id.tv_go, "field 'tvGo'", TextView.class);
        taskCouponsActivity.tvProgress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        taskCouponsActivity.rlFirst = Utils.findRequiredViewAsType(view, R.id.rl_first, "field 'rlFirst'", LinearLayout.class);
        taskCouponsActivity.rlSecond = Utils.findRequiredViewAsType(view, R.id.rl_second, "field 'rlSecond'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TaskCouponsActivity taskCouponsActivity = this.target;
        // A second unbind call finds target null and fails instead of repeating the clearing.
        if (taskCouponsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind call is caught by the check above.
        this.target = null;
        // After these assignments the activity holds no references to the bound views, and reading
        // any of these fields yields null.
        taskCouponsActivity.backLayout = null;
        taskCouponsActivity.fontTab = null;
        taskCouponsActivity.titleLayout = null;
        taskCouponsActivity.tvAvaiable = null;
        taskCouponsActivity.tvUsed = null;
        taskCouponsActivity.tvUseless = null;
        taskCouponsActivity.rg = null;
        taskCouponsActivity.pager = null;
        taskCouponsActivity.container = null;
        taskCouponsActivity.tvGo = null;
        taskCouponsActivity.tvProgress = null;
        taskCouponsActivity.rlFirst = null;
        taskCouponsActivity.rlSecond = null;
    }
}
