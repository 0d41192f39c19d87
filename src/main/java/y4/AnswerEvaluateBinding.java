package y4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.ColoredRatingBar;

/** View binding of layout/answer_evaluate.xml: rating an answer: its audio, the stars, keywords, follow or block, submit. */
public final class AnswerEvaluateBinding implements ViewBinding {

    /** The title row: close button and title. */
    public static final class TitleBar {
        @NonNull
        public final ImageView leftButton;
        @NonNull
        public final TextView titleText;

        TitleBar(@NonNull ImageView leftButton, @NonNull TextView titleText) {
            this.leftButton = leftButton;
            this.titleText = titleText;
        }
    }

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final View audioLayout;
    @NonNull
    public final ImageView playImage;
    @NonNull
    public final View playProgress;
    @NonNull
    public final TextView playStateText;
    @NonNull
    public final ColoredRatingBar ratingBar;
    @NonNull
    public final RecyclerView keywordList;
    @NonNull
    public final View followLayout;
    @NonNull
    public final CheckBox followCheck;
    @NonNull
    public final View blockLayout;
    @NonNull
    public final CheckBox blockCheck;
    @NonNull
    public final TextView submitButton;

    private AnswerEvaluateBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.titleBar = new TitleBar(rootView.findViewById(R.id.ae_title_left), rootView.findViewById(R.id.ae_title_text));
        this.avatarImage = rootView.findViewById(R.id.ae_avatar);
        this.audioLayout = rootView.findViewById(R.id.ae_audio);
        this.playImage = rootView.findViewById(R.id.ae_play_image);
        this.playProgress = rootView.findViewById(R.id.ae_play_progress);
        this.playStateText = rootView.findViewById(R.id.ae_play_state);
        this.ratingBar = rootView.findViewById(R.id.ae_rating);
        this.keywordList = rootView.findViewById(R.id.ae_keywords);
        this.followLayout = rootView.findViewById(R.id.ae_follow_layout);
        this.followCheck = rootView.findViewById(R.id.ae_follow_check);
        this.blockLayout = rootView.findViewById(R.id.ae_block_layout);
        this.blockCheck = rootView.findViewById(R.id.ae_block_check);
        this.submitButton = rootView.findViewById(R.id.ae_submit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AnswerEvaluateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnswerEvaluateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.answer_evaluate, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static AnswerEvaluateBinding bind(@NonNull View root) {
        return new AnswerEvaluateBinding((LinearLayout) root);
    }
}
