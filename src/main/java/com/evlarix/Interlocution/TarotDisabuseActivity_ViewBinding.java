/*
 * Connects TarotDisabuseActivity's fields to the views in its layout in the constructor, and
 * clears them again in unbind. Each lookup is required, and ButterKnife throws
 * IllegalStateException, naming the quoted field, when an id is missing or the view has a
 * different type. A few ids come from the com.netease.nim.uikit resource class instead of the
 * app's own.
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

public class TarotDisabuseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. The null value then doubles as the "already unbound"
   * marker.
   */
  private TarotDisabuseActivity target;

  /**
   * Every field is assigned during construction, so the activity's layout must already be inflated
   * under source when this runs.
   */
  public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
    this.target = target;

    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    // iv_action, actionLayout and iv_back are looked up in the com.netease.nim.uikit resource
    // class, so the layout has to use those ids.
    target.ivAction = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlDescribe = Utils.findRequiredViewAsType(source, R.id.rl_describe, "field 'rlDescribe'", RelativeLayout.class);
    target.tvChatDiciner = Utils.findRequiredViewAsType(source, R.id.tv_chat_diviner, "field 'tvChatDiciner'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
    target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
    target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
    target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
    target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
    target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
    target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    // tv_chat is bound separately from tv_chat_diviner above. The two go into different fields
    // even though their names are close.
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
  }

  /**
   * Clears the target reference first, then nulls every bound field so the activity no longer
   * holds its views.
   */
  @Override
  public void unbind() {
    TarotDisabuseActivity target = this.target;
    // A second unbind call finds target null and throws, so unbind may run only once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.rlDescribe = null;
    target.tvChatDiciner = null;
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
  }
}
