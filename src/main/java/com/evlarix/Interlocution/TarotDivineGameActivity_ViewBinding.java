/*
 * Connects TarotDivineGameActivity's fields to the views in its layout in the constructor, and
 * clears them again in unbind. Lookups are required, so a missing id or a view of the wrong type
 * makes ButterKnife throw IllegalStateException naming the quoted field. Some ids, such as
 * iv_action, actionLayout and tvTitle, come from the com.netease.nim.uikit resource class, while
 * iv_back here comes from the app's own resource class.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotDivineGameActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null in unbind, which is how a repeated unbind is detected.
   */
  private TarotDivineGameActivity target;

  /**
   * Runs all lookups at once, so the layout under source must contain every id below.
   */
  public TarotDivineGameActivity_ViewBinding(TarotDivineGameActivity target, View source) {
    this.target = target;

    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_action, "field 'ivAction'", ImageView.class);
    // Two title fields are bound: tvTitle from the app's tv_title and tvTitleTop from the uikit
    // tvTitle id. Swapping these ids would put text in the wrong place.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.btnScreen = Utils.findRequiredViewAsType(source, R.id.btn_screen, "field 'btnScreen'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitleTop = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tvTitle, "field 'tvTitleTop'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    // llBottomLine is bound with findRequiredView with no type check, so any View subclass is
    // accepted for this id.
    target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
    target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    target.llTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'llTip'", LinearLayout.class);
    target.tvKnow = Utils.findRequiredViewAsType(source, R.id.tvKnow, "field 'tvKnow'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
  }

  /**
   * Nulls every field set in the constructor, after clearing target so the binding cannot be
   * reused.
   */
  @Override
  public void unbind() {
    TarotDivineGameActivity target = this.target;
    // Calling unbind twice throws here because target was already cleared on the first call.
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
    target.hsv = null;
    target.rlRoot = null;
    target.btnScreen = null;
    target.ivBack = null;
    target.tvTitleTop = null;
    target.llTitle = null;
    target.llBottomLine = null;
    target.btnAsk = null;
    target.llBottom = null;
    target.tvAction = null;
    target.tvChoose = null;
    target.llTip = null;
    target.tvKnow = null;
    target.tvTip = null;
  }
}
