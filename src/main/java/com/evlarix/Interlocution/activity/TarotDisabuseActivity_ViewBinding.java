/*
 * Binds TarotDisabuseActivity's view fields to views inside a given root and releases them later,
 * in the Butterknife Unbinder style. The constructor looks up each view by its R.id in source and
 * assigns it to the matching field on the activity, so it must run once the layout holding those
 * ids is in place. unbind clears the same fields and may be called only once.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evlarix.Interlocution.R;

public class TarotDisabuseActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set in the constructor and reset to null by unbind, and that null is
   * how a second unbind is detected.
   */
  private TarotDisabuseActivity target;

  /**
   * Every lookup is required. Butterknife's Utils.findRequiredViewAsType throws an
   * IllegalStateException naming the quoted field when the id is absent from source or the view is
   * not of the given class. A single missing or mismatched view therefore stops the binding
   * partway, and the fields assigned before it stay set.
   */
  public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
    this.target = target;
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlDescribe = Utils.findRequiredViewAsType(source, R.id.rl_describe, "field 'rlDescribe'", RelativeLayout.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", RelativeLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", LinearLayout.class);
    // Three parallel slot groups follow, each numbered 1 to 3: the position1..3 layouts, the
    // tv_card_name1..3 texts and the iv_position1..3 images.
    target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.position1, "field 'cardPosition1'", RelativeLayout.class);
    target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.position2, "field 'cardPosition2'", RelativeLayout.class);
    target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.position3, "field 'cardPosition3'", RelativeLayout.class);
    target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_card_name1, "field 'tvCardName1'", TextView.class);
    target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_card_name2, "field 'tvCardName2'", TextView.class);
    target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_card_name3, "field 'tvCardName3'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    target.listCard = Utils.findRequiredViewAsType(source, R.id.list_card, "field 'listCard'", RecyclerView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.ivPosition1 = Utils.findRequiredViewAsType(source, R.id.iv_position1, "field 'ivPosition1'", ImageView.class);
    target.ivPosition2 = Utils.findRequiredViewAsType(source, R.id.iv_position2, "field 'ivPosition2'", ImageView.class);
    target.ivPosition3 = Utils.findRequiredViewAsType(source, R.id.iv_position3, "field 'ivPosition3'", ImageView.class);
    target.tvDisable = Utils.findRequiredViewAsType(source, R.id.tv_disable, "field 'tvDisable'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local, so the null check and the clearing below act on the same
    // reference.
    TarotDisabuseActivity target = this.target;
    if (target != null) {
      // Clearing target before the fields means a later unbind finds null and throws instead of
      // clearing again.
      this.target = null;
      // Nulling each bound field drops the activity's references to its views, so none of these
      // fields may be read after unbind.
      target.animCard = null;
      target.animAction = null;
      target.ivTarot = null;
      target.ivAction = null;
      target.tvTitle = null;
      target.rlDescribe = null;
      target.tvExplain = null;
      target.actionLayout = null;
      target.cardLayout = null;
      target.tvAction = null;
      target.resultLayout = null;
      target.cardPosition1 = null;
      target.cardPosition2 = null;
      target.cardPosition3 = null;
      target.tvCardName1 = null;
      target.tvCardName2 = null;
      target.tvCardName3 = null;
      target.card = null;
      target.ivBack = null;
      target.tvChat = null;
      target.listCard = null;
      target.tvConfirm = null;
      target.ivPosition1 = null;
      target.ivPosition2 = null;
      target.ivPosition3 = null;
      target.tvDisable = null;
    } else {
      // Reached only on a repeated unbind, because the constructor always sets target.
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
