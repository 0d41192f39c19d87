package y4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** View binding of layout/activity_evaluate.xml: the rating of a finished call: avatar, score, stars and the submit, follow and gift buttons. */
public final class ActivityEvaluateBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvScore;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final TextView btnFollow;

    @NonNull
    public final TextView btnGift;

    public ActivityEvaluateBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivAvatar, @NonNull TextView tvScore, @NonNull RatingBar ratingBar, @NonNull TextView btnSubmit, @NonNull TextView btnFollow, @NonNull TextView btnGift) {
        this.rootLayout = rootLayout;
        this.ivAvatar = ivAvatar;
        this.tvScore = tvScore;
        this.ratingBar = ratingBar;
        this.btnSubmit = btnSubmit;
        this.btnFollow = btnFollow;
        this.btnGift = btnGift;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityEvaluateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEvaluateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_evaluate, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityEvaluateBinding bind(@NonNull View root) {
        return new ActivityEvaluateBinding((LinearLayout) root, root.findViewById(R.id.ivAvatar), root.findViewById(R.id.tvScore), root.findViewById(R.id.ratingBar), root.findViewById(R.id.btnSubmit), root.findViewById(R.id.btnFollow), root.findViewById(R.id.btnGift));
    }
}
