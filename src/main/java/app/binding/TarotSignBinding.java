package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * Views of the tarot sign screen (layout activity_tarot_sign) as final fields. inflate inflates the
 * layout without a parent and looks each view up once.
 */
public final class TarotSignBinding implements ViewBinding {

    @NonNull public final LinearLayout root;
    @NonNull public final ImageView ivBack;
    @NonNull public final TextView tvSignDay;
    @NonNull public final android.widget.RelativeLayout noticeLayout;
    @NonNull public final ImageView ivCloseNotice;
    @NonNull public final RecyclerView listSign;
    @NonNull public final TextView tvInfo;
    @NonNull public final TextView tvGoTask;
    @NonNull public final ImageView ivCard;
    @NonNull public final TextView tvCardInfo;
    @NonNull public final TextView tvGood;
    /** The button that opens the daily-card game; signButton is its other name. */
    @NonNull public final TextView btnSign;
    @NonNull public final TextView signButton;
    @NonNull public final TextView tvContinuousTip;
    @NonNull public final TextView btnTicket;
    /** The run of signed days, the latest first. */
    @NonNull public final RecyclerView rvSignRecord;

    private TarotSignBinding(@NonNull LinearLayout root) {
        this.root = root;
        this.ivBack = root.findViewById(R.id.ivBack);
        this.tvSignDay = root.findViewById(R.id.tvSignDay);
        this.noticeLayout = root.findViewById(R.id.noticeLayout);
        this.ivCloseNotice = root.findViewById(R.id.ivCloseNotice);
        this.listSign = root.findViewById(R.id.listSign);
        this.tvInfo = root.findViewById(R.id.tvInfo);
        this.tvGoTask = root.findViewById(R.id.tvGoTask);
        this.ivCard = root.findViewById(R.id.ivCard);
        this.tvCardInfo = root.findViewById(R.id.tvCardInfo);
        this.tvGood = root.findViewById(R.id.tvGood);
        this.btnSign = this.signButton = root.findViewById(R.id.btnSign);
        this.tvContinuousTip = root.findViewById(R.id.tvContinuousTip);
        this.btnTicket = root.findViewById(R.id.btnTicket);
        this.rvSignRecord = root.findViewById(R.id.rvSignRecord);
    }

    @NonNull
    public static TarotSignBinding inflate(@NonNull LayoutInflater inflater) {
        return new TarotSignBinding((LinearLayout) inflater.inflate(R.layout.activity_tarot_sign, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
