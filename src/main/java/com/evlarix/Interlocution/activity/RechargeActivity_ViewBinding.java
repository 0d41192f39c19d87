/*
 * Binds the recharge screen's views from a root view onto fields of a RechargeActivity and routes
 * two clicks to its methods. The constructor does all lookups at once; unbind later nulls the same
 * fields and removes both click listeners. The binding keeps the activity and the two clickable
 * views between those calls, so unbind must run at most once and only after the constructor.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.MyAutoSwitchPager;
import com.evlarix.Interlocution.view.MyGridView;
import com.evlarix.Interlocution.view.MyListView;

/**
 * Lookups use ButterKnife's Utils, where a missing id or a view of the wrong class stops binding
 * with an exception.
 */
public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private RechargeActivity target;

  /**
   * Kept apart from target.next because unbind nulls the activity field before it removes this
   * view's listener.
   */
  private View next;

  /**
   * Same role as next, for the view whose clicks call close.
   */
  private View ivBack;

  /**
   * Every lookup here is required and runs in source order, so a failure midway leaves earlier
   * fields set and later ones still null.
   */
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;
    target.input = Utils.findRequiredViewAsType(source, 2131296846, "field 'input'", EditText.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, 2131297945, "field 'tvRemind'", TextView.class);
    target.listPay = Utils.findRequiredViewAsType(source, 2131297029, "field 'listPay'", ListView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the found
    // view is a Button before the field is set.
    view = Utils.findRequiredView(source, 2131297220, "field 'next' and method 'next'");
    target.next = Utils.castView(view, 2131297220, "field 'next'", Button.class);
    next = view;
    // The debouncing listener drops a repeat tap that lands before clicks are re-enabled, so one
    // quick double tap calls next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured final target, so the activity stays reachable from this view
        // until unbind removes the listener.
        target.next();
      }
    });
    target.llPackage = Utils.findRequiredViewAsType(source, 2131297089, "field 'llPackage'", LinearLayout.class);
    target.ivPayClose = Utils.findRequiredViewAsType(source, 2131296954, "field 'ivPayClose'", ImageView.class);
    target.tvPayTitle = Utils.findRequiredViewAsType(source, 2131297929, "field 'tvPayTitle'", TextView.class);
    target.gvPrice = Utils.findRequiredViewAsType(source, 2131296752, "field 'gvPrice'", GridView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, 2131297930, "field 'tvPayWay'", TextView.class);
    target.lvPay = Utils.findRequiredViewAsType(source, 2131297124, "field 'lvPay'", MyListView.class);
    target.tvPayHint = Utils.findRequiredViewAsType(source, 2131297928, "field 'tvPayHint'", TextView.class);
    target.rlPaying = Utils.findRequiredViewAsType(source, 2131297404, "field 'rlPaying'", LinearLayout.class);
    // Follows the same pattern as next: one lookup, a type check to ImageView, a saved view
    // reference and a click routed to close.
    view = Utils.findRequiredView(source, 2131296909, "field 'ivBack' and method 'close'");
    target.ivBack = Utils.castView(view, 2131296909, "field 'ivBack'", ImageView.class);
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, 2131297616, "field 'titleLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.oppoPay = Utils.findRequiredViewAsType(source, 2131297251, "field 'oppoPay'", Button.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, org.litepal.R.id.scrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.tvRechargeExplain = Utils.findRequiredViewAsType(source, 2131297942, "field 'tvRechargeExplain'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, 2131297842, "field 'tvExplain'", TextView.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, 2131296399, "field 'bannerLayout'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, 2131296398, "field 'banner'", MyAutoSwitchPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, 2131296843, "field 'indicator'", LinearLayout.class);
    target.itemView = Utils.findRequiredViewAsType(source, 2131296862, "field 'itemView'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view class at this id is accepted.
    target.divider = Utils.findRequiredView(source, 2131296599, "field 'divider'");
    target.gv = Utils.findRequiredViewAsType(source, 2131296751, "field 'gv'", MyGridView.class);
    target.rlFollowTarot = Utils.findRequiredViewAsType(source, 2131297369, "field 'rlFollowTarot'", RelativeLayout.class);
    target.tvTarot = Utils.findRequiredViewAsType(source, 2131297746, "field 'tvTarot'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, 2131296877, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity even if a later
    // step fails.
    this.target = null;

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
    target.nestedScrollView = null;
    target.tvRechargeExplain = null;
    target.tvExplain = null;
    target.bannerLayout = null;
    target.banner = null;
    target.indicator = null;
    target.itemView = null;
    target.divider = null;
    target.gv = null;
    target.rlFollowTarot = null;
    target.tvTarot = null;
    target.ivClose = null;

    // Uses the saved views rather than target.next and target.ivBack, which are already null at
    // this point.
    next.setOnClickListener(null);
    next = null;
    ivBack.setOnClickListener(null);
    ivBack = null;

  }
}
