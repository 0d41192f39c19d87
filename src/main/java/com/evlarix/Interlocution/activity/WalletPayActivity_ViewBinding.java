package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.PayPsdInputView;

public class WalletPayActivity_ViewBinding implements Unbinder {
  private WalletPayActivity target;

  public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
    this.target = target;

    // Each quoted "field '...'" name matches the field it is assigned to.
    target.ivClose = c_2.d(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvValue = c_2.d(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvBalance = c_2.d(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.passLayout = c_2.d(source, R.id.pass_layout, "field 'passLayout'",
        LinearLayout.class);
    target.tvForget = c_2.d(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    target.btnAction = c_2.d(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.payLayout = c_2.d(source, R.id.pay_layout, "field 'payLayout'",
        RelativeLayout.class);
    target.inputPwd = c_2.d(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
    target.tvInfo = c_2.d(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvLess = c_2.d(source, R.id.tv_less, "field 'tvLess'", TextView.class);
    target.pwdLayout = c_2.d(source, R.id.pwd_layout, "field 'pwdLayout'",
        RelativeLayout.class);
    target.lessPayLayout = c_2.d(source, R.id.less_pay_layout, "field 'lessPayLayout'",
        LinearLayout.class);
    target.tvCancel = c_2.d(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvOpen = c_2.d(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletPayActivity target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated call fails at the check above.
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
