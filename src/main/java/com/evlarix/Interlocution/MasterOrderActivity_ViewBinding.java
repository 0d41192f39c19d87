package com.evlarix.Interlocution;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** ButterKnife's binding of the older MasterOrderActivity (its processor is not run here): the views its @BindView fields name. */
public class MasterOrderActivity_ViewBinding implements Unbinder {
    private MasterOrderActivity target;

    public MasterOrderActivity_ViewBinding(MasterOrderActivity target, View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", android.widget.ImageView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", android.widget.Button.class);
        target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", android.widget.Button.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", android.widget.Button.class);
        target.couponLayout = Utils.findRequiredViewAsType(source, R.id.couponLayout, "field 'couponLayout'", android.widget.LinearLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", android.widget.LinearLayout.class);
        target.dateLine = Utils.findRequiredViewAsType(source, R.id.dateLine, "field 'dateLine'", android.view.View.class);
        target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", androidx.recyclerview.widget.RecyclerView.class);
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", com.evlarix.Interlocution.view.MyListView.class);
        target.listProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'listProgress'", androidx.recyclerview.widget.RecyclerView.class);
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.numberLayout, "field 'numberLayout'", android.widget.LinearLayout.class);
        target.numberLine = Utils.findRequiredViewAsType(source, R.id.numberLine, "field 'numberLine'", android.view.View.class);
        target.orderLayout = Utils.findRequiredViewAsType(source, R.id.orderLayout, "field 'orderLayout'", android.widget.LinearLayout.class);
        target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", android.widget.LinearLayout.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", android.widget.LinearLayout.class);
        target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_allPrice, "field 'tvAllPrice'", android.widget.TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", android.widget.TextView.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", android.widget.TextView.class);
        target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_couponPrice, "field 'tvCouponPrice'", android.widget.TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", android.widget.TextView.class);
        target.tvNewPrice = Utils.findRequiredViewAsType(source, R.id.tv_newPrice, "field 'tvNewPrice'", android.widget.TextView.class);
        target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_oldPrice, "field 'tvOldPrice'", android.widget.TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_orderDate, "field 'tvOrderDate'", android.widget.TextView.class);
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_orderId, "field 'tvOrderId'", android.widget.TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", android.widget.TextView.class);
        target.tvResultDate = Utils.findRequiredViewAsType(source, R.id.tv_resultDate, "field 'tvResultDate'", android.widget.TextView.class);
        target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_resultName, "field 'tvResultName'", android.widget.TextView.class);
        target.tvResultOrderId = Utils.findRequiredViewAsType(source, R.id.tv_resultOrderId, "field 'tvResultOrderId'", android.widget.TextView.class);
        target.tvResultPrice = Utils.findRequiredViewAsType(source, R.id.tv_resultPrice, "field 'tvResultPrice'", android.widget.TextView.class);
        target.tvResultType = Utils.findRequiredViewAsType(source, R.id.tv_resultType, "field 'tvResultType'", android.widget.TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", android.widget.TextView.class);
    }

    @Override
    public void unbind() {
        MasterOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.avatar = null;
        target.btnCancel = null;
        target.btnConsult = null;
        target.btnPay = null;
        target.couponLayout = null;
        target.dateLayout = null;
        target.dateLine = null;
        target.listExp = null;
        target.listPay = null;
        target.listProgress = null;
        target.numberLayout = null;
        target.numberLine = null;
        target.orderLayout = null;
        target.payLayout = null;
        target.resultLayout = null;
        target.tvAllPrice = null;
        target.tvCancel = null;
        target.tvCoupon = null;
        target.tvCouponPrice = null;
        target.tvName = null;
        target.tvNewPrice = null;
        target.tvOldPrice = null;
        target.tvOrderDate = null;
        target.tvOrderId = null;
        target.tvPrice = null;
        target.tvResultDate = null;
        target.tvResultName = null;
        target.tvResultOrderId = null;
        target.tvResultPrice = null;
        target.tvResultType = null;
        target.tvType = null;
    }
}
