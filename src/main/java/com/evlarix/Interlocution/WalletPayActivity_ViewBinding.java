/*
 * Binds the pay activity's views to their layout ids and later clears them. The constructor looks
 * up each required view by id and casts it to the field's type. unbind drops the references so the
 * views can be released, and it may run only once per binding.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.PayPsdInputView;

/**
 * Writes straight into the activity's fields, which is why those view fields are not private in
 * the activity.
 */
public class WalletPayActivity_ViewBinding implements Unbinder {
    private WalletPayActivity activity;

    /**
     * Each lookup is required, so a layout that lacks one of these ids or has the wrong view type
     * fails here, at bind time, and the quoted field name appears in the error.
     */
    public WalletPayActivity_ViewBinding(WalletPayActivity activity, View view) {
        this.activity = activity;
        activity.ivClose = Utils.findRequiredViewAsType(view, com.netease.nim.uikit.R.id.iv_close,"field 'ivClose'", ImageView.class);
        activity.tvValue = Utils.findRequiredViewAsType(view, R.id.tv_value,"field 'tvValue'", TextView.class);
        activity.tvBalance = Utils.findRequiredViewAsType(view, R.id.tv_balance,"field 'tvBalance'", TextView.class);
        activity.passLayout = Utils.findRequiredViewAsType(view, R.id.passLayout,"field 'passLayout'", LinearLayout.class);
        activity.tvForget = Utils.findRequiredViewAsType(view, R.id.tv_forget,"field 'tvForget'", TextView.class);
        activity.btnAction = Utils.findRequiredViewAsType(view, R.id.btn_action,"field 'btnAction'", Button.class);
        activity.payLayout = Utils.findRequiredViewAsType(view, R.id.payLayout,"field 'payLayout'", RelativeLayout.class);
        activity.inputPwd = Utils.findRequiredViewAsType(view, R.id.input_pwd,"field 'inputPwd'", PayPsdInputView.class);
        activity.tvInfo = Utils.findRequiredViewAsType(view, R.id.tv_info,"field 'tvInfo'", TextView.class);
        activity.tvLess = Utils.findRequiredViewAsType(view, R.id.tv_less,"field 'tvLess'", TextView.class);
        activity.pwdLayout = Utils.findRequiredViewAsType(view, R.id.pwdLayout,"field 'pwdLayout'", RelativeLayout.class);
        activity.lessPayLayout = Utils.findRequiredViewAsType(view, R.id.lessPayLayout,"field 'lessPayLayout'", LinearLayout.class);
        activity.tvCancel = Utils.findRequiredViewAsType(view, R.id.tv_cancel,"field 'tvCancel'", TextView.class);
        activity.tvOpen = Utils.findRequiredViewAsType(view, R.id.tv_open,"field 'tvOpen'", TextView.class);
        activity.tvHint = Utils.findRequiredViewAsType(view, R.id.tv_hint,"field 'tvHint'", TextView.class);
        activity.ivChargeLogo = Utils.findRequiredViewAsType(view, R.id.ivChargeLogo,"field 'ivChargeLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies the reference to a local, then clears the stored one before nulling the fields,
        // so a second call is detected by the null check.
        WalletPayActivity activity = this.activity;
        if (activity == null) {
            // Calling unbind twice is treated as a usage error rather than silently ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.ivClose = null;
        activity.tvValue = null;
        activity.tvBalance = null;
        activity.passLayout = null;
        activity.tvForget = null;
        activity.btnAction = null;
        activity.payLayout = null;
        activity.inputPwd = null;
        activity.tvInfo = null;
        activity.tvLess = null;
        activity.pwdLayout = null;
        activity.lessPayLayout = null;
        activity.tvCancel = null;
        activity.tvOpen = null;
        activity.tvHint = null;
        activity.ivChargeLogo = null;
    }
}
