/*
 * Wires the views of an AnswerEvaluateActivity layout into that activity's fields and later
 * releases them. The constructor looks up each required view under the given source by resource id
 * through ButterKnife's Utils, casts it to the field's type and stores it on the target. unbind
 * may run only once afterwards, and it nulls the same eighteen fields so the activity no longer
 * holds view references.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. Null afterwards marks the bindings as cleared,
   * which is what the guard in unbind checks.
   */
  private AnswerEvaluateActivity target;

  public AnswerEvaluateActivity_ViewBinding(AnswerEvaluateActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails here instead of leaving a null field. The
    // quoted string names the field in that failure message.
    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.descRating = Utils.findRequiredViewAsType(source, R.id.desc_rating, "field 'descRating'", ColoredRatingBar.class);
    target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    // playProgress is bound without a cast, so its field receives the plain View as found.
    target.playProgress = Utils.findRequiredView(source, R.id.play_progress, "field 'playProgress'");
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    // The element under audio_layout must be a TextView for this cast to succeed.
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audio_layout, "field 'audioLayout'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.cbFocus = Utils.findRequiredViewAsType(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.cbBlack = Utils.findRequiredViewAsType(source, R.id.cb_black, "field 'cbBlack'", CheckBox.class);
    target.tvBlack = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'tvBlack'", TextView.class);
    target.llBlacklist = Utils.findRequiredViewAsType(source, R.id.ll_blacklist, "field 'llBlacklist'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnswerEvaluateActivity target = this.target;
    // A second unbind call reaches this throw, because the first call nulls this.target before it
    // clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The cleared fields mirror the constructor's assignments one to one, so a field added there
    // needs a matching null here.
    target.tvActionRight = null;
    target.titleLayout = null;
    target.tvDuration = null;
    target.ivAvatar = null;
    target.descRating = null;
    target.gvWords = null;
    target.btnCommit = null;
    target.playProgress = null;
    target.ivAudio = null;
    target.audioLayout = null;
    target.ivBack = null;
    target.tvActionTitle = null;
    target.cbFocus = null;
    target.tvFocus = null;
    target.llFocus = null;
    target.cbBlack = null;
    target.tvBlack = null;
    target.llBlacklist = null;
  }
}
