package com.evlarix.Interlocution.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

/** ButterKnife's binding of PostCommentActivity: its @BindView fields. */
public class PostCommentActivity_ViewBinding implements Unbinder {
    private PostCommentActivity target;

    public PostCommentActivity_ViewBinding(PostCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PostCommentActivity_ViewBinding(PostCommentActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", android.widget.ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", android.widget.ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", de.hdodenhof.circleimageview.CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", android.widget.TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", android.widget.ImageView.class);
        target.tvLikeCnt = Utils.findRequiredViewAsType(source, R.id.tv_like_cnt, "field 'tvLikeCnt'", android.widget.TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", android.widget.TextView.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", android.widget.ImageView.class);
        target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audio_layout, "field 'audioLayout'", android.widget.LinearLayout.class);
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", android.widget.ImageView.class);
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'playProgress'", android.view.View.class);
        target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.iv_private, "field 'ivPrivate'", android.widget.ImageView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", android.widget.TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", android.widget.TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", android.widget.TextView.class);
        target.replyLayout = Utils.findRequiredViewAsType(source, R.id.reply_layout, "field 'replyLayout'", android.widget.LinearLayout.class);
        target.listReply = Utils.findRequiredViewAsType(source, R.id.list_reply, "field 'listReply'", com.evlarix.Interlocution.view.MyListView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", android.widget.TextView.class);
        target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", android.widget.RelativeLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", android.widget.TextView.class);
        target.likeLayout = Utils.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", android.widget.LinearLayout.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.action_view, "field 'actionView'", android.widget.LinearLayout.class);
        target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", android.widget.TextView.class);
    }

    @Override
    public void unbind() {
        PostCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivBack = null;
        target.ivAction = null;
        target.avatar = null;
        target.tvName = null;
        target.ivSex = null;
        target.tvLikeCnt = null;
        target.tvDate = null;
        target.ivLike = null;
        target.audioLayout = null;
        target.ivAudio = null;
        target.playProgress = null;
        target.ivPrivate = null;
        target.tvDuration = null;
        target.tvComment = null;
        target.tvReply = null;
        target.replyLayout = null;
        target.listReply = null;
        target.tvTitle = null;
        target.userLayout = null;
        target.tvAction = null;
        target.likeLayout = null;
        target.actionView = null;
        target.tvOwner = null;
    }
}
