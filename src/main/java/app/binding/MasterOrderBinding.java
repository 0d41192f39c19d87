package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.MyListView;

/**
 * Views of the order screen (activity_master_order): the step row, the order and its price rows,
 * the pay methods with the pay bar, and the result shown after payment. MasterOrderActivity looks
 * each view up itself and hands them over here.
 */
public final class MasterOrderBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnConsult;
    @NonNull
    public final Button btnPay;
    @NonNull
    public final LinearLayout couponLayout;
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    public final View dateLine;
    @NonNull
    public final RecyclerView listExp;
    @NonNull
    public final MyListView listPay;
    @NonNull
    public final RecyclerView listProgress;
    @NonNull
    public final LinearLayout numberLayout;
    @NonNull
    public final View numberLine;
    @NonNull
    public final LinearLayout orderLayout;
    @NonNull
    public final LinearLayout payLayout;
    @NonNull
    public final LinearLayout resultLayout;
    @NonNull
    public final TextView tvAllPrice;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvCoupon;
    @NonNull
    public final TextView tvCouponPrice;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNewPrice;
    @NonNull
    public final TextView tvOldPrice;
    @NonNull
    public final TextView tvOrderDate;
    @NonNull
    public final TextView tvOrderId;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvResultDate;
    @NonNull
    public final TextView tvResultName;
    @NonNull
    public final TextView tvResultOrderId;
    @NonNull
    public final TextView tvResultPrice;
    @NonNull
    public final TextView tvResultType;
    @NonNull
    public final TextView tvType;

    public MasterOrderBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView avatar,
            @NonNull Button btnCancel,
            @NonNull Button btnConsult,
            @NonNull Button btnPay,
            @NonNull LinearLayout couponLayout,
            @NonNull LinearLayout dateLayout,
            @NonNull View dateLine,
            @NonNull RecyclerView listExp,
            @NonNull MyListView listPay,
            @NonNull RecyclerView listProgress,
            @NonNull LinearLayout numberLayout,
            @NonNull View numberLine,
            @NonNull LinearLayout orderLayout,
            @NonNull LinearLayout payLayout,
            @NonNull LinearLayout resultLayout,
            @NonNull TextView tvAllPrice,
            @NonNull TextView tvCancel,
            @NonNull TextView tvCoupon,
            @NonNull TextView tvCouponPrice,
            @NonNull TextView tvName,
            @NonNull TextView tvNewPrice,
            @NonNull TextView tvOldPrice,
            @NonNull TextView tvOrderDate,
            @NonNull TextView tvOrderId,
            @NonNull TextView tvPrice,
            @NonNull TextView tvResultDate,
            @NonNull TextView tvResultName,
            @NonNull TextView tvResultOrderId,
            @NonNull TextView tvResultPrice,
            @NonNull TextView tvResultType,
            @NonNull TextView tvType) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.btnCancel = btnCancel;
        this.btnConsult = btnConsult;
        this.btnPay = btnPay;
        this.couponLayout = couponLayout;
        this.dateLayout = dateLayout;
        this.dateLine = dateLine;
        this.listExp = listExp;
        this.listPay = listPay;
        this.listProgress = listProgress;
        this.numberLayout = numberLayout;
        this.numberLine = numberLine;
        this.orderLayout = orderLayout;
        this.payLayout = payLayout;
        this.resultLayout = resultLayout;
        this.tvAllPrice = tvAllPrice;
        this.tvCancel = tvCancel;
        this.tvCoupon = tvCoupon;
        this.tvCouponPrice = tvCouponPrice;
        this.tvName = tvName;
        this.tvNewPrice = tvNewPrice;
        this.tvOldPrice = tvOldPrice;
        this.tvOrderDate = tvOrderDate;
        this.tvOrderId = tvOrderId;
        this.tvPrice = tvPrice;
        this.tvResultDate = tvResultDate;
        this.tvResultName = tvResultName;
        this.tvResultOrderId = tvResultOrderId;
        this.tvResultPrice = tvResultPrice;
        this.tvResultType = tvResultType;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
