package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.scrollTextView.MultiScrollNumber;

/** The recharge-success screen (activity_recharge_success): the diamonds got, the recommended diviners, three shortcuts. */
public final class ActivityRechargeSuccessBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final MultiScrollNumber tvBalance;
    @NonNull
    public final RecyclerView listRecommend;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final View tarotLayout;
    @NonNull
    public final View diceLayout;
    @NonNull
    public final View astroLayout;

    private ActivityRechargeSuccessBinding(@NonNull View root) {
        this.root = root;
        tvTip = root.findViewById(R.id.tv_tip);
        tvBalance = root.findViewById(R.id.tv_balance);
        listRecommend = root.findViewById(R.id.list_recommend);
        ivClose = root.findViewById(R.id.iv_close);
        tarotLayout = root.findViewById(R.id.tarot_layout);
        diceLayout = root.findViewById(R.id.dice_layout);
        astroLayout = root.findViewById(R.id.astro_layout);
    }

    @NonNull
    public static ActivityRechargeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityRechargeSuccessBinding(inflater.inflate(R.layout.activity_recharge_success, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
