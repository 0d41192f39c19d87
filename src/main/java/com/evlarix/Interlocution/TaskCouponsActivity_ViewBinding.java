/*
 * Binds the activity's annotated view fields to views found in a layout, and clears them again on
 * unbind. The constructor looks up each id in the source view and casts the result to the field's
 * type. A missing or wrongly typed view makes that lookup fail, reporting the field's name.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.FontTab;

public class TaskCouponsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are bound; unbind sets this to null to mark the bindings as
     * cleared.
     */
    private TaskCouponsActivity target;

    @UiThread
    public TaskCouponsActivity_ViewBinding(TaskCouponsActivity target, View source) {
        this.target = target;

        target.backLayout = Utils.findRequiredViewAsType(source, R.id.backLayout, "field 'backLayout'", LinearLayout.class);
        target.fontTab = Utils.findRequiredViewAsType(source, R.id.fontTab, "field 'fontTab'", FontTab.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.tvAvaiable = Utils.findRequiredViewAsType(source, R.id.tv_avaiable, "field 'tvAvaiable'", TextView.class);
        target.tvUsed = Utils.findRequiredViewAsType(source, R.id.tv_used, "field 'tvUsed'", TextView.class);
        target.tvUseless = Utils.findRequiredViewAsType(source, R.id.tv_useless, "field 'tvUseless'", TextView.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", LinearLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.tvDivine = Utils.findRequiredViewAsType(source, R.id.tv_divine, "field 'tvDivine'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskCouponsActivity target = this.target;
        // A second call to unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the views be garbage-collected together with the
        // layout.
        target.backLayout = null;
        target.fontTab = null;
        target.titleLayout = null;
        target.tvAvaiable = null;
        target.tvUsed = null;
        target.tvUseless = null;
        target.rg = null;
        target.pager = null;
        target.container = null;
        target.mRecyclerView = null;
        target.tvDivine = null;
    }
}
