package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** The recommended room's card (recommend_item): the host, the watcher, the state dot and texts. */
public final class RecommendItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout liveLayout;
    @NonNull
    public final CircleImageView civAvatarMater;
    @NonNull
    public final CircleImageView civAvatarUser;
    @NonNull
    public final TextView tvWatchNum;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvBottom;
    @NonNull
    public final View viewStatus;
    @NonNull
    public final ImageView ivPlay;

    private RecommendItemBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        liveLayout = rootView.findViewById(R.id.liveLayout);
        civAvatarMater = rootView.findViewById(R.id.civAvatarMater);
        civAvatarUser = rootView.findViewById(R.id.civAvatarUser);
        tvWatchNum = rootView.findViewById(R.id.tvWatchNum);
        tvDesc = rootView.findViewById(R.id.tvDesc);
        tvBottom = rootView.findViewById(R.id.tvBottom);
        viewStatus = rootView.findViewById(R.id.viewStatus);
        ivPlay = rootView.findViewById(R.id.ivPlay);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recommend_item, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new RecommendItemBinding((RelativeLayout) root);
    }
}
