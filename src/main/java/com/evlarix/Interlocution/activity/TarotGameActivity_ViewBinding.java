/*
 * Binds nine view fields of TarotGameActivity by raw integer resource id and clears them in
 * unbind, following the Butterknife Unbinder pattern. Each lookup throws if its id is absent from
 * source or the view has the wrong type. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.evlarix.Interlocution.activity;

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

  public TarotGameActivity_ViewBinding(TarotGameActivity target, View source) {
    this.target = target;
    // These literals equal the ones used for the same fields in
    // TarotDivineGameActivity_ViewBinding, so each activity's layout must define all of them for
    // its binding to succeed.
    target.explainLayout = Utils.findRequiredViewAsType(source, 2131296668, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, 2131296371, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, 2131296370, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, 2131296966, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, 2131296902, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297989, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, 2131297842, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, 2131296333, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, 2131296486, "field 'cardLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TarotGameActivity target = this.target;
    if (target != null) {
      // Nulling target before the fields is what makes a second unbind fail at the null check.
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
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
