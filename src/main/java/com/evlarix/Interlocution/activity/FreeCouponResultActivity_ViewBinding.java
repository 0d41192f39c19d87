/*
 * Connects FreeCouponResultActivity's five annotated fields to views in its layout and nulls them
 * again on unbind.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class FreeCouponResultActivity_ViewBinding implements Unbinder {
    private FreeCouponResultActivity target;

    public FreeCouponResultActivity_ViewBinding(FreeCouponResultActivity target, View source) {
        this.target = target;

        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        // The ivClose field is looked up under R.id.ll_top. A view that is missing or of another
        // type fails here, with the quoted field name in the message.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'ivClose'", ImageView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
    }

    @Override
    public void unbind() {
        FreeCouponResultActivity target = this.target;
        // A second unbind throws because target is already null. No listeners were set, so only
        // the fields need clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.ivClose = null;
        target.ivResult = null;
        target.tvResult = null;
        target.btnAsk = null;
    }
}
