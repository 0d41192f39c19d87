/*
 * Copies each view found by id in the layout into the matching field of TarotAskActivity, and
 * clears them again on unbind. The constructor runs once per bind and looks up thirteen views;
 * findRequiredViewAsType raises an error if a view is missing or has another type, so the layout
 * must contain every id. unbind clears the stored target first, so a second call throws instead of
 * clearing twice. Field names here must match the activity's annotated fields.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotAskActivity_ViewBinding implements Unbinder {
  private TarotAskActivity target;

  /**
   * Each lookup passes a field description that ButterKnife uses in its error message when the
   * view cannot be bound.
   */
  public TarotAskActivity_ViewBinding(TarotAskActivity target, View source) {
    this.target = target;

    target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'textViewFirst'", TextView.class);
    target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'textViewSecond'", TextView.class);
    target.textViewThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'textViewThird'", TextView.class);
    target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.iv_tarot_first, "field 'imageViewFirst'", ImageView.class);
    target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.iv_tarot_second, "field 'imageViewSecond'", ImageView.class);
    target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.iv_tarot_third, "field 'imageViewThird'", ImageView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.editContent, "field 'editContent'", EditText.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before nulling the field, so the views can still be cleared
    // after the binding has detached itself.
    TarotAskActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textViewFirst = null;
    target.textViewSecond = null;
    target.textViewThird = null;
    target.imageViewFirst = null;
    target.imageViewSecond = null;
    target.imageViewThird = null;
    target.editContent = null;
    target.tvAction = null;
    target.animAction = null;
    target.actionLayout = null;
    target.rootLayout = null;
    target.tvHint = null;
    target.ivBack = null;
  }
}
