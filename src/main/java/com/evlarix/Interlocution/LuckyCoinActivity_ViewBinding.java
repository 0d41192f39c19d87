/*
 * Connects each annotated view field of the activity to its view inside a given root view, and
 * later clears those fields again. The constructor must run before the fields are used, and unbind
 * may run only once.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LuckyCoinActivity_ViewBinding implements Unbinder {
  private LuckyCoinActivity target;

  /**
   * Each lookup finds the view by id and casts it to the field's type; the quoted field name is
   * used in the error raised when the id is missing or the view has another type.
   */
  public LuckyCoinActivity_ViewBinding(LuckyCoinActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.signLayout = Utils.findRequiredViewAsType(source, R.id.signLayout, "field 'signLayout'", LinearLayout.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.ivInvite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'ivInvite'", ImageView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detailLayout, "field 'detailLayout'", LinearLayout.class);
    target.ivSignImg = Utils.findRequiredViewAsType(source, R.id.iv_signImg, "field 'ivSignImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.gridAction = Utils.findRequiredViewAsType(source, R.id.grid_action, "field 'gridAction'", GridView.class);
    target.tvSignTitle = Utils.findRequiredViewAsType(source, R.id.tv_signTitle, "field 'tvSignTitle'", TextView.class);
    target.tvSignSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_signSubTitle, "field 'tvSignSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LuckyCoinActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the activity's references to the views, so the layout
    // can be freed once the activity no longer needs it.
    target.ivBack = null;
    target.signLayout = null;
    target.tvSign = null;
    target.ivInvite = null;
    target.tvCoin = null;
    target.tvBalance = null;
    target.btnLogin = null;
    target.detailLayout = null;
    target.ivSignImg = null;
    target.tvTitle = null;
    target.gridAction = null;
    target.tvSignTitle = null;
    target.tvSignSubTitle = null;
  }
}
