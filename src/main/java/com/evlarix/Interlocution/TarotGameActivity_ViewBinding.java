/*
 * Links TarotGameActivity's nine view fields to views inside a given root: the constructor looks
 * each one up by id and type, and unbind clears them again. A view that is missing or of another
 * type makes the lookup fail, naming the field.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotGameActivity_ViewBinding implements Unbinder {
  private TarotGameActivity target;

  /**
   * source must already hold the inflated layout, which is why onCreate binds only after
   * setContentView.
   */
  public TarotGameActivity_ViewBinding(TarotGameActivity target, View source) {
    this.target = target;

    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
  }

  /**
   * Works only once: target is cleared before the fields, so a second call throws, and afterwards
   * the activity no longer refers to any of these views.
   */
  @Override
  public void unbind() {
    TarotGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.explainLayout = null;
    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.tvExplain = null;
    target.actionLayout = null;
    target.cardLayout = null;
  }
}
