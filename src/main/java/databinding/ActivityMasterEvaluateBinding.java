package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.willy.ratingbar.ScaleRatingBar;

/**
 * The order evaluation screen (activity_master_evaluate): three rating bars with their values,
 * the keyword grid, close and commit.
 */
public final class ActivityMasterEvaluateBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ScaleRatingBar srbAnswerAuality;
    @NonNull
    public final TextView tvAnswerQualityNum;
    @NonNull
    public final ScaleRatingBar srbAnswerAttitude;
    @NonNull
    public final TextView tvAnswerAttitudeNum;
    @NonNull
    public final ScaleRatingBar srbAnswerSpeed;
    @NonNull
    public final TextView tvAnswerSpeedNum;
    @NonNull
    public final RecyclerView gvWords;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final TextView btnCommit;

    private ActivityMasterEvaluateBinding(@NonNull LinearLayout rootLayout, @NonNull View v) {
        this.rootLayout = rootLayout;
        ivClose = v.findViewById(R.id.iv_close);
        ivAvatar = v.findViewById(R.id.iv_avatar);
        srbAnswerAuality = v.findViewById(R.id.srb_answer_auality);
        tvAnswerQualityNum = v.findViewById(R.id.tv_answer_quality_num);
        srbAnswerAttitude = v.findViewById(R.id.srb_answer_attitude);
        tvAnswerAttitudeNum = v.findViewById(R.id.tv_answer_attitude_num);
        srbAnswerSpeed = v.findViewById(R.id.srb_answer_speed);
        tvAnswerSpeedNum = v.findViewById(R.id.tv_answer_speed_num);
        gvWords = v.findViewById(R.id.gv_words);
        etContent = v.findViewById(R.id.et_content);
        btnCommit = v.findViewById(R.id.btn_commit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityMasterEvaluateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMasterEvaluateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_master_evaluate, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ActivityMasterEvaluateBinding((LinearLayout) root, root);
    }
}
