package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** One row of the home tab's recommended diviners (layout item_recommend_chat). */
public final class ItemRecommendChatBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvDiscount;
    @NonNull public final TextView tvChatNow;

    private ItemRecommendChatBinding(View root) {
        rootLayout = (LinearLayout) root;
        ivAvatar = root.findViewById(R.id.ivAvatar);
        tvName = root.findViewById(R.id.tvName);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvDiscount = root.findViewById(R.id.tvDiscount);
        tvChatNow = root.findViewById(R.id.tvChatNow);
    }

    @NonNull
    public static ItemRecommendChatBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.item_recommend_chat, parent, false);
        if (attach && parent != null) {
            parent.addView(root);
        }
        return new ItemRecommendChatBinding(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
