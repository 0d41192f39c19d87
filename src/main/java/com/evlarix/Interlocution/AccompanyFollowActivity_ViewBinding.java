/*
 * Binds AccompanyFollowActivity's three view fields from the given root view when ButterKnife.bind
 * runs in the activity, and nulls them again on unbind. findRequiredViewAsType fails at once when
 * the layout lacks a view or the view has another type.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class AccompanyFollowActivity_ViewBinding implements Unbinder {
    private AccompanyFollowActivity target;

    public AccompanyFollowActivity_ViewBinding(AccompanyFollowActivity target, View source) {
        this.target = target;

        target.listFollow = Utils.findRequiredViewAsType(source, R.id.list_follow, "field 'listFollow'", IRecyclerView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AccompanyFollowActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listFollow = null;
        target.ivBack = null;
        target.tvTitle = null;
    }
}
