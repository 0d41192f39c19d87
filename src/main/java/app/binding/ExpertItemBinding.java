package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views of one recommended-expert row (layout item_chat_recommend). getRoot returns the row.
 */
public final class ExpertItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView btnChat;

    @NonNull
    public final FlexboxLayout flexSkills;

    @NonNull
    public final CircleImageView ivAvatar;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvReason;

    @NonNull
    public final View view;

    public ExpertItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView btnChat, @NonNull FlexboxLayout flexSkills, @NonNull CircleImageView ivAvatar, @NonNull TextView tvInfo, @NonNull TextView tvName, @NonNull TextView tvReason, @NonNull View view) {
        this.rootLayout = rootLayout;
        this.btnChat = btnChat;
        this.flexSkills = flexSkills;
        this.ivAvatar = ivAvatar;
        this.tvInfo = tvInfo;
        this.tvName = tvName;
        this.tvReason = tvReason;
        this.view = view;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
