package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * View binding of activity_dice_game: the dice table (frames, meteor, big and small balls), the
 * question box and play button, the ask panel with the result and its explanation. The views its
 * listeners also read (question field, result and action rows, the rolling view) are looked up in
 * the same layout.
 */
public final class ActivityDiceGameBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final RelativeLayout askLayout;
    @NonNull public final LinearLayout explainLayout;
    @NonNull public final ImageView ivAsk;
    @NonNull public final ImageView ivBack;
    @NonNull public final ImageView ivBigBall;
    @NonNull public final ImageView ivExplain;
    @NonNull public final ImageView ivFrame1;
    @NonNull public final ImageView ivFrame2;
    @NonNull public final ImageView ivFrame3;
    @NonNull public final ImageView ivMeteor;
    @NonNull public final ImageView ivPlay;
    @NonNull public final ImageView ivSmallBall1;
    @NonNull public final ImageView ivSmallBall2;
    @NonNull public final ImageView ivSmallBall3;
    @NonNull public final LinearLayout playLayout;
    @NonNull public final TextView tvContent;
    @NonNull public final TextView tvResult;
    @NonNull public final EditText etQuestion;
    @NonNull public final View resultView;
    @NonNull public final View actionView;
    @NonNull public final View rollView;

    public ActivityDiceGameBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout askLayout,
            @NonNull LinearLayout explainLayout, @NonNull ImageView ivAsk, @NonNull ImageView ivBack,
            @NonNull ImageView ivBigBall, @NonNull ImageView ivExplain, @NonNull ImageView ivFrame1,
            @NonNull ImageView ivFrame2, @NonNull ImageView ivFrame3, @NonNull ImageView ivMeteor,
            @NonNull ImageView ivPlay, @NonNull ImageView ivSmallBall1, @NonNull ImageView ivSmallBall2,
            @NonNull ImageView ivSmallBall3, @NonNull LinearLayout playLayout, @NonNull TextView tvContent,
            @NonNull TextView tvResult) {
        this.rootView = rootView;
        this.askLayout = askLayout;
        this.explainLayout = explainLayout;
        this.ivAsk = ivAsk;
        this.ivBack = ivBack;
        this.ivBigBall = ivBigBall;
        this.ivExplain = ivExplain;
        this.ivFrame1 = ivFrame1;
        this.ivFrame2 = ivFrame2;
        this.ivFrame3 = ivFrame3;
        this.ivMeteor = ivMeteor;
        this.ivPlay = ivPlay;
        this.ivSmallBall1 = ivSmallBall1;
        this.ivSmallBall2 = ivSmallBall2;
        this.ivSmallBall3 = ivSmallBall3;
        this.playLayout = playLayout;
        this.tvContent = tvContent;
        this.tvResult = tvResult;
        this.etQuestion = rootView.findViewById(R.id.et_question);
        this.resultView = rootView.findViewById(R.id.result_view);
        this.actionView = rootView.findViewById(R.id.action_view);
        this.rollView = rootView.findViewById(R.id.roll_view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
