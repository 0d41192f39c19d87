/*
 * Binds MuQuestionFragment's four view fields by resource id when constructed and clears them
 * again in unbind(). Each lookup is required, so a layout that lacks one of these ids or holds a
 * different view type fails when binding.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class MuQuestionFragment_ViewBinding implements Unbinder {
  private MuQuestionFragment target;

  public MuQuestionFragment_ViewBinding(MuQuestionFragment target, View source) {
    this.target = target;

    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_image_refresh2, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    MuQuestionFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;
  }
}
