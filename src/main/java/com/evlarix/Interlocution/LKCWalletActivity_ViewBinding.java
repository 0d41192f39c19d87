/*
 * Points LKCWalletActivity's @BindView fields at views found in source by resource id, and clears
 * those fields again on unbind. Each lookup is required and typed, so a missing view or a view of
 * another class fails with an error that names the field.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class LKCWalletActivity_ViewBinding implements Unbinder {
  private LKCWalletActivity target;

  /**
   * All ten views are looked up at construction, so the activity's fields are set as soon as this
   * object exists.
   */
  public LKCWalletActivity_ViewBinding(LKCWalletActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.tvTrade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'tvTrade'", TextView.class);
    target.listTrade = Utils.findRequiredViewAsType(source, R.id.list_trade, "field 'listTrade'", IRecyclerView.class);
    target.btnReceive = Utils.findRequiredViewAsType(source, R.id.btn_receive, "field 'btnReceive'", Button.class);
    target.btnGive = Utils.findRequiredViewAsType(source, R.id.btn_give, "field 'btnGive'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    LKCWalletActivity target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvBalance = null;
    target.tvCode = null;
    target.ivSwitch = null;
    target.tvCopy = null;
    target.tvTrade = null;
    target.listTrade = null;
    target.btnReceive = null;
    target.btnGive = null;
    target.tvEmpty = null;
  }
}
