package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

import com.evlarix.Interlocution.view.DragSquareImage.DraggableSquareView;

import de.hdodenhof.circleimageview.CircleImageView;

/** Binds the views of activity.ForumEditorActivity (its @BindView fields), as ButterKnife generates it. */
public class ForumEditorActivity_ViewBinding implements Unbinder {
    private ForumEditorActivity target;

    public ForumEditorActivity_ViewBinding(ForumEditorActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
        target.tvHometown = Utils.findRequiredViewAsType(source, R.id.tv_hometown, "field 'tvHometown'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvVocation = Utils.findRequiredViewAsType(source, R.id.tv_vocation, "field 'tvVocation'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voiceLayout, "field 'voiceLayout'", LinearLayout.class);
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
        target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.dragSquare = Utils.findRequiredViewAsType(source, R.id.dragSquare, "field 'dragSquare'", DraggableSquareView.class);
        target.voiceLine = Utils.findRequiredView(source, R.id.voiceLine, "field 'voiceLine'");
    }

    @Override
    public void unbind() {
        ForumEditorActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.avatar = null;
        target.tvNickName = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvBirth = null;
        target.tvSign = null;
        target.tvEmotion = null;
        target.tvHometown = null;
        target.tvAddress = null;
        target.tvVocation = null;
        target.tvLabel = null;
        target.btnSave = null;
        target.voiceLayout = null;
        target.tvVoice = null;
        target.avatarLayout = null;
        target.ivBack = null;
        target.dragSquare = null;
        target.voiceLine = null;
    }
}
