package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** View binding of the wallet's Play-billing views in activity_wallet (activity.WalletActivity). */
public final class WalletBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView balance;
    @NonNull
    public final TextView presentTips;
    @NonNull
    public final LinearLayout payTypeLayout;
    @NonNull
    public final RecyclerView listType;
    @NonNull
    public final RadioGroup rgLayout;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final View viewBg;
    @NonNull
    public final TextView tvChoose;
    @NonNull
    public final TextView tvBuyNow;
    @NonNull
    public final TextView tvFailList;

    private WalletBinding(@NonNull View rootView) {
        this.rootView = rootView;
        balance = rootView.findViewById(R.id.balance);
        presentTips = rootView.findViewById(R.id.present_tips);
        payTypeLayout = rootView.findViewById(R.id.pay_type_layout);
        listType = rootView.findViewById(R.id.list_type);
        rgLayout = rootView.findViewById(R.id.rg_layout);
        leftLayout = rootView.findViewById(R.id.left_layout);
        rightLayout = rootView.findViewById(R.id.right_layout);
        viewBg = rootView.findViewById(R.id.view_bg);
        tvChoose = rootView.findViewById(R.id.tv_choose);
        tvBuyNow = rootView.findViewById(R.id.tv_buy_now);
        tvFailList = rootView.findViewById(R.id.tv_fail_list);
    }

    @NonNull
    public static WalletBinding bind(@NonNull View rootView) {
        return new WalletBinding(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
