package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * The recharge screen (activity_recharge): typed amount, wallet price grid or per-minute packages,
 * the pay-method lists, charge tip, note and banner.
 */
public final class ActivityRechargeBinding implements ViewBinding {

    @NonNull
    private final View root;
    @NonNull
    public final View contentLayout;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout bannerLayout;
    @NonNull
    public final View chargeTipLayout;
    @NonNull
    public final TextView tvChargeTip;
    @NonNull
    public final ImageView ivCloseTip;
    @NonNull
    public final View walletPriceLayout;
    @NonNull
    public final GridView priceList;
    @NonNull
    public final LinearLayout amountLayout;
    @NonNull
    public final EditText etAmount;
    @NonNull
    public final TextView tvRemind;
    @NonNull
    public final TextView payTypeTitle;
    @NonNull
    public final ListView payTypeList;
    @NonNull
    public final View payTypeDivider;
    @NonNull
    public final Button btnWalletPay;
    @NonNull
    public final Button btnPay;
    @NonNull
    public final View noteLayout;
    @NonNull
    public final TextView tvNote;
    @NonNull
    public final LinearLayout voicePayLayout;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final GridView rechargeConfigGrid;
    @NonNull
    public final ListView chatPayList;
    @NonNull
    public final BannerHolder bannerHolder;

    private ActivityRechargeBinding(@NonNull View root) {
        this.root = root;
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.ivClose = root.findViewById(R.id.iv_close);
        this.bannerLayout = root.findViewById(R.id.banner_layout);
        this.chargeTipLayout = root.findViewById(R.id.charge_tip_layout);
        this.tvChargeTip = root.findViewById(R.id.tv_charge_tip);
        this.ivCloseTip = root.findViewById(R.id.iv_close_tip);
        this.walletPriceLayout = root.findViewById(R.id.wallet_price_layout);
        this.priceList = root.findViewById(R.id.price_list);
        this.amountLayout = root.findViewById(R.id.amount_layout);
        this.etAmount = root.findViewById(R.id.et_amount);
        this.tvRemind = root.findViewById(R.id.tv_remind);
        this.payTypeTitle = root.findViewById(R.id.pay_type_title);
        this.payTypeList = root.findViewById(R.id.pay_type_list);
        this.payTypeDivider = root.findViewById(R.id.pay_type_divider);
        this.btnWalletPay = root.findViewById(R.id.btn_wallet_pay);
        this.btnPay = root.findViewById(R.id.btn_pay);
        this.noteLayout = root.findViewById(R.id.note_layout);
        this.tvNote = root.findViewById(R.id.tv_note);
        this.voicePayLayout = root.findViewById(R.id.voice_pay_layout);
        this.ivBack = root.findViewById(R.id.iv_back);
        this.rechargeConfigGrid = root.findViewById(R.id.recharge_config_grid);
        this.chatPayList = root.findViewById(R.id.chat_pay_list);
        this.bannerHolder = new BannerHolder(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityRechargeBinding(inflater.inflate(R.layout.activity_recharge, null, false));
    }

    /** The banner block: its container, pager, indicator dots and close button. */
    public static final class BannerHolder {
        @NonNull
        public final View bannerView;
        @NonNull
        public final ViewPager indicatorLayout;
        @NonNull
        public final LinearLayout indicatorText;
        @NonNull
        public final ImageView closeButton;

        BannerHolder(@NonNull View root) {
            this.bannerView = root.findViewById(R.id.banner_view);
            this.indicatorLayout = root.findViewById(R.id.indicator_layout);
            this.indicatorText = root.findViewById(R.id.indicator_text);
            this.closeButton = root.findViewById(R.id.close_button);
        }
    }
}
