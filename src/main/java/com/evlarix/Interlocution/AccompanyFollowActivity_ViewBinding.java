package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.aspsine.irecyclerview.IRecyclerView;

public class AccompanyFollowActivity_ViewBinding implements Unbinder {
    private AccompanyFollowActivity target;

    public AccompanyFollowActivity_ViewBinding(AccompanyFollowActivity target, View source) {
        this.target = target;

        target.listFollow = b_2.a(source, R.id.list_follow, "field 'listFollow'", IRecyclerView.class);
        target.ivBack = b_2.a(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = b_2.a(source, com.netease.nim.uikit.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AccompanyFollowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listFollow = null;
        target.ivBack = null;
        target.tvTitle = null;
    }
}
