package com.evlarix.Interlocution.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding of dialog_invite: the live invite's avatar, title, free label and the confirm and
 * cancel buttons.
 */
public final class DialogInviteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CircleImageView civAvatar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvFree;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvCancel;

    private DialogInviteBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.civAvatar = rootView.findViewById(R.id.civ_avatar);
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.tvFree = rootView.findViewById(R.id.tv_free);
        this.tvConfirm = rootView.findViewById(R.id.tv_confirm);
        this.tvCancel = rootView.findViewById(R.id.tv_cancel);
    }

    @NonNull
    public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.dialog_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogInviteBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
