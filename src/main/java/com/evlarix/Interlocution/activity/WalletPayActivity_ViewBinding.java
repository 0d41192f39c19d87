/*
 * Connects WalletPayActivity's view fields to its layout and later releases them. ButterKnife.bind
 * in the activity creates this binding, found by its class name, with the activity and its content
 * view. The constructor looks up each id in that root view with findRequiredViewAsType, which
 * throws when a view is missing or has another type, and stores the view in the activity's
 * package-private field. unbind first drops its own reference to the activity and then nulls every
 * field, so after that the activity must not touch these views. The ids here must match the
 * BindView annotations in the activity.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.PayPsdInputView;

public class WalletPayActivity_ViewBinding implements Unbinder {
  private WalletPayActivity target;

  /**
   * All fourteen annotated fields are filled here, so a layout that lacks any of these ids fails
   * at bind time rather than on first use.
   */
  public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.passLayout = Utils.findRequiredViewAsType(source, R.id.pass_layout, "field 'passLayout'",
        LinearLayout.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'payLayout'",
        RelativeLayout.class);
    target.inputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvLess = Utils.findRequiredViewAsType(source, R.id.tv_less, "field 'tvLess'", TextView.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'pwdLayout'",
        RelativeLayout.class);
    target.lessPayLayout = Utils.findRequiredViewAsType(source, R.id.less_pay_layout, "field 'lessPayLayout'",
        LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
  }

  /**
   * Nulls every view field that the constructor set, so the activity no longer holds the views
   * through them.
   */
  @Override
  public void unbind() {
    WalletPayActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvValue = null;
    target.tvBalance = null;
    target.passLayout = null;
    target.tvForget = null;
    target.btnAction = null;
    target.payLayout = null;
    target.inputPwd = null;
    target.tvInfo = null;
    target.tvLess = null;
    target.pwdLayout = null;
    target.lessPayLayout = null;
    target.tvCancel = null;
    target.tvOpen = null;
  }
}
