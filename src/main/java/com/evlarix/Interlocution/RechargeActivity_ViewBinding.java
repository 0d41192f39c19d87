/*
 * Connects RechargeActivity to its layout: the constructor finds each view by id in source, checks
 * its type, stores it in the matching activity field, and attaches the click handler for the next
 * button. unbind reverses this by clearing the fields and the listener, and may run only once.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.MyListView;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View nextView;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type, so the layout must contain every bound id.
   */
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", ListView.class);
    // The next view is first fetched untyped so it serves both as the Button field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    // Kept so unbind can remove the listener.
    nextView = view;
    // DebouncingOnClickListener ignores a tap that arrives while a previous one is still being
    // handled, so a double tap does not call next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.llPackage = Utils.findRequiredViewAsType(source, R.id.ll_package, "field 'llPackage'", LinearLayout.class);
    target.ivPayClose = Utils.findRequiredViewAsType(source, R.id.iv_pay_close, "field 'ivPayClose'", ImageView.class);
    target.tvPayTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'tvPayTitle'", TextView.class);
    target.gvPrice = Utils.findRequiredViewAsType(source, R.id.gv_price, "field 'gvPrice'", GridView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
    target.lvPay = Utils.findRequiredViewAsType(source, R.id.lv_pay, "field 'lvPay'", MyListView.class);
    target.tvPayHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
    target.rlPaying = Utils.findRequiredViewAsType(source, R.id.rl_paying, "field 'rlPaying'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.oppoPay = Utils.findRequiredViewAsType(source, R.id.oppoPay, "field 'oppoPay'", Button.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After clearing, the activity holds no views, and any later use of these fields fails with a
    // null pointer.
    target.input = null;
    target.tvRemind = null;
    target.listPay = null;
    target.next = null;
    target.llPackage = null;
    target.ivPayClose = null;
    target.tvPayTitle = null;
    target.gvPrice = null;
    target.tvPayWay = null;
    target.lvPay = null;
    target.tvPayHint = null;
    target.rlPaying = null;
    target.ivBack = null;
    target.titleLayout = null;
    target.titleTv = null;
    target.oppoPay = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
