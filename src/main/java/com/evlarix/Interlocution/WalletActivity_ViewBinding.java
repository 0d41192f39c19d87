/*
 * Binds WalletActivity's view fields and three click handlers to views inside a given source view,
 * and later undoes that binding. The constructor looks up each view by resource id, checks its
 * type and stores it in the matching target field. For the back icon, the detail text and the
 * fail-list text, it also keeps the view locally and attaches a debouncing click listener that
 * calls target.back(), detail() or gotoFailList(). unbind() may run only once per instance: it
 * nulls every target field, detaches the three listeners and drops its own references.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.MyAutoSwitchPager;
import com.evlarix.Interlocution.view.MyGridView;

public class WalletActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first thing in unbind; a null here is what marks the
     * bindings as already released.
     */
    private WalletActivity target;

    /**
     * Held only so unbind can remove this view's click listener; target.ivBack points to the same
     * view but is cleared separately.
     */
    private View viewIvBack;

    private View viewDetail;

    private View viewTvFailList;

    /**
     * source is the root searched for every id. The description strings name the field and
     * handler, and Utils uses them in the error it throws when an id is missing or the view has
     * another type.
     */
    public WalletActivity_ViewBinding(final WalletActivity target, View source) {
        this.target = target;

        View view;
        // The view is found once and then cast, so the same instance gets both the target field
        // and the click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener ignores a click that arrives right after one it has just
        // accepted, so a fast double tap calls back() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // Views without a click handler use findRequiredViewAsType, which does the lookup and the
        // type check in one call.
        target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.detail, "field 'detail' and method 'detail'");
        target.detail = Utils.castView(view, R.id.detail, "field 'detail'", TextView.class);
        viewDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.detail();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.llValue = Utils.findRequiredViewAsType(source, R.id.ll_value, "field 'llValue'", RelativeLayout.class);
        target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
        target.ivDia = Utils.findRequiredViewAsType(source, R.id.iv_dia, "field 'ivDia'", ImageView.class);
        target.tvFedback = Utils.findRequiredViewAsType(source, R.id.tv_fedback, "field 'tvFedback'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_fail_list, "field 'tvFailList' and method 'gotoFailList'");
        target.tvFailList = Utils.castView(view, R.id.tv_fail_list, "field 'tvFailList'", TextView.class);
        viewTvFailList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoFailList();
            }
        });
        target.llExplain = Utils.findRequiredViewAsType(source, R.id.ll_explain, "field 'llExplain'", LinearLayout.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.vp_my_wallet, "field 'mBanner'", MyAutoSwitchPager.class);
        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", LinearLayout.class);
        target.itemView = Utils.findRequiredViewAsType(source, R.id.item, "field 'itemView'", RelativeLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
        // divider is stored as a plain View, so no cast or type check happens for it.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.mListType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'mListType'", RecyclerView.class);
        target.tvRechargeExplain = Utils.findRequiredViewAsType(source, R.id.tv_recharge_explain, "field 'tvRechargeExplain'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
        target.llBottomExplain = Utils.findRequiredViewAsType(source, R.id.ll_bottom_explain, "field 'llBottomExplain'", LinearLayout.class);
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        WalletActivity target = this.target;
        // A second unbind throws here because target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so a repeated call always hits the check above even if a
        // later step fails.
        this.target = null;

        target.ivBack = null;
        target.tvActionTitle = null;
        target.detail = null;
        target.toolbar = null;
        target.tvBalanceTitle = null;
        target.balance = null;
        target.llValue = null;
        target.gv = null;
        target.ivDia = null;
        target.tvFedback = null;
        target.tvFailList = null;
        target.llExplain = null;
        target.tvQuestion = null;
        target.mBanner = null;
        target.bannerLayout = null;
        target.itemView = null;
        target.indicator = null;
        target.divider = null;
        target.mListType = null;
        target.tvRechargeExplain = null;
        target.tvChoose = null;
        target.llBottomExplain = null;
        target.ivBanner = null;
        target.ll = null;
        target.scrollView = null;

        // Removing the listener stops the view from keeping the anonymous listener, which holds a
        // reference to target.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewDetail.setOnClickListener(null);
        viewDetail = null;
        viewTvFailList.setOnClickListener(null);
        viewTvFailList = null;
    }
}
