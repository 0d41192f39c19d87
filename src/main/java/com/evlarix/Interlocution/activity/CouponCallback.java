/*
 * Handles the coupon-list request for MasterOrderActivity. onStart shows loading. onSuccess hides
 * it, parses the JSON with MasterCouponsParser, stores the result on the activity, either
 * preselects the first usable coupon or clears the coupon and shows zero usable, wires the coupon
 * row click, and then loads pay methods. onError shows the message and also goes on to load pay
 * methods, so a failed coupon request does not stop payment choice.
 */
package com.evlarix.Interlocution.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.api.parser.MasterCouponsParser;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.net.MyException;

import app.api.ApiCallback;

import org.json.JSONException;

public final class CouponCallback extends ApiCallback {
    public final MasterOrderActivity activity;

    public CouponCallback(MasterOrderActivity masterOrderActivity) {
        this.activity = masterOrderActivity;
    }

    @Override
    public final void onError(@NonNull MyException myException) {
        String msg = myException.getMsg();
        MasterOrderActivity masterOrderActivity = this.activity;
        masterOrderActivity.showToast(msg);
        masterOrderActivity.hideLoading();
        masterOrderActivity.loadPayMethods();
    }

    @Override
    public final void onStart() {
        this.activity.showLoading();
    }

    @Override
    public final void onSuccess(Object obj) {
        JsonElement jsonObject = (JsonObject) obj;
        MasterOrderActivity masterOrderActivity = this.activity;
        masterOrderActivity.hideLoading();
        // Loading is hidden before this check, so a finishing activity or a null body still clears
        // the spinner but skips all other UI work.
        if (!masterOrderActivity.isFinishing() && jsonObject != null) {
            CouponResp couponResp;
            try {
                couponResp = new MasterCouponsParser().parse(jsonObject.toString());
            } catch (JSONException e) {
                // A parse failure is wrapped unchecked and propagates out of onSuccess instead of
                // being routed to onError here.
                throw new RuntimeException(e);
            }
            if (couponResp != null) {
                masterOrderActivity.setCoupons(couponResp);
                // A null enabled list and an empty one both take the no-coupon branch; the size
                // check reads the response just stored through setCoupons.
                if (couponResp.getEnableItems() == null || masterOrderActivity.getCoupons().getEnableItems().size() <= 0) {
                    masterOrderActivity.applyCoupon((CouponItem) null);
                    masterOrderActivity.binding.tvCoupon.setText("0张可用");
                    masterOrderActivity.binding.tvCoupon.setTextColor(masterOrderActivity.getResources().getColor(R.color.grey_main));
                } else {
                    // The first usable coupon is marked selected and applied by default, e.g. with
                    // three usable coupons the one at index 0 is chosen.
                    CouponItem couponItem = (CouponItem) masterOrderActivity.getCoupons().getEnableItems().get(0);
                    couponItem.setSelected(true);
                    masterOrderActivity.applyCoupon(couponItem);
                }
                // The coupon row only becomes clickable after coupons arrive, through
                // ActivityClickDispatcher given this callback and action 11.
                masterOrderActivity.binding.couponLayout.setOnClickListener(new ActivityClickDispatcher(this, 11));
                masterOrderActivity.loadPayMethods();
            }
        }
    }
}
