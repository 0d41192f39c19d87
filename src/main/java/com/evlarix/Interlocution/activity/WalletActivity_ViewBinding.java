/*
 * Wires the wallet screen's views to WalletActivity's fields. The constructor looks up each
 * required id in the given root view, casts it to the field's type and stores it on the target.
 * The back, detail and recharge views also get debounced click listeners that call the activity's
 * back(), detail() and recharge(). unbind reverses this by clearing every field and those three
 * listeners, and it throws if it is called a second time.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;
import com.evlarix.Interlocution.view.MyGridView;

public class WalletActivity_ViewBinding implements Unbinder {
    /**
     * This becomes null in unbind, which is how a repeated unbind is detected.
     */
    private WalletActivity target;
    /**
     * The three clickable views are kept so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View backView;
    private View detailView;
    private View rechargeView;

    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;
        // Utils throws with the given description if the layout lacks this id, so a renamed view
        // fails at bind time.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = (ImageView) Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        this.backView = view;
        // The listener is debounced, so quick repeat taps do not each call back().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.back();
            }
        });
        target.tvActionTitle = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.detail, "field 'detail' and method 'detail'");
        // This one view serves both as a field and as the click target for detail().
        target.detail = (TextView) Utils.castView(view, R.id.detail, "field 'detail'", TextView.class);
        this.detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.detail();
            }
        });
        target.toolbar = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.tvBalanceTitle = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
        target.balance = (TextView) Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.llValue = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.ll_value, "field 'llValue'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'recharge'");
        target.recharge = (TextView) Utils.castView(view, R.id.recharge, "field 'recharge'", TextView.class);
        this.rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.recharge();
            }
        });
        target.withdraw = (TextView) Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextView.class);
        target.llRecharge = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
        target.gv = (MyGridView) Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
        target.ivDia = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_dia, "field 'ivDia'", ImageView.class);
        target.tvFedback = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_fedback, "field 'tvFedback'", TextView.class);
        target.llExplain = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_explain, "field 'llExplain'", LinearLayout.class);
        target.tvQuestion = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
        target.mBanner = (MyAutoSwitchPager) Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", MyAutoSwitchPager.class);
        target.bannerLayout = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", LinearLayout.class);
        target.itemView = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.item_view, "field 'itemView'", RelativeLayout.class);
        target.indicator = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
        // The divider is kept as a plain View, so no cast is needed.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.tvRechargeExplain = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_recharge_explain, "field 'tvRechargeExplain'", TextView.class);
        target.llBottomExplain = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_bottom_explain, "field 'llBottomExplain'", LinearLayout.class);
        target.tvTips = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.ivHd = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_hd, "field 'ivHd'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is set to null.
        WalletActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this first makes any later unbind call throw.
        this.target = null;
        target.ivBack = null;
        target.tvActionTitle = null;
        target.detail = null;
        target.toolbar = null;
        target.tvBalanceTitle = null;
        target.balance = null;
        target.llValue = null;
        target.recharge = null;
        target.withdraw = null;
        target.llRecharge = null;
        target.gv = null;
        target.ivDia = null;
        target.tvFedback = null;
        target.llExplain = null;
        target.tvQuestion = null;
        target.mBanner = null;
        target.bannerLayout = null;
        target.itemView = null;
        target.indicator = null;
        target.divider = null;
        target.tvRechargeExplain = null;
        target.llBottomExplain = null;
        target.tvTips = null;
        target.ivHd = null;
        // These listeners hold the target, so they are removed along with the view references.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.detailView.setOnClickListener(null);
        this.detailView = null;
        this.rechargeView.setOnClickListener(null);
        this.rechargeView = null;
    }
}
