/*
 * Links AskToMeFragment's four view fields to views found by id under the given root view. The
 * constructor looks up each view as required and of the stated type. unbind nulls the same fields
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class AskToMeFragment_ViewBinding implements Unbinder {
    private AskToMeFragment target;

    @UiThread
    public AskToMeFragment_ViewBinding(AskToMeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when no view has this id or the view is not of the given
        // class.
        target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AskToMeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.irvCommon = null;
        target.noInternetLayout = null;
        target.rlNothing = null;
        target.btnNothingImgRefresh = null;
    }
}
