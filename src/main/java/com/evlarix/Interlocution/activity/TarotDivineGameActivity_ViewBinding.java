/*
 * Binds twenty view fields of TarotDivineGameActivity to views found in a source root and clears
 * them again, in the Butterknife Unbinder pattern. The constructor resolves each field from a raw
 * integer resource id, and unbind nulls the same set once. Calling unbind a second time throws.
 */
package com.evlarix.Interlocution.activity;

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
  private TarotDivineGameActivity target;

  public TarotDivineGameActivity_ViewBinding(TarotDivineGameActivity target, View source) {
    this.target = target;
    // The ids are written as integer literals rather than R.id constants, so they hold only while
    // the app's generated resource ids keep these values. A changed id fails here at runtime with
    // the required-view exception, not at compile time.
    target.explainLayout = Utils.findRequiredViewAsType(source, 2131296668, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, 2131296371, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, 2131296370, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, 2131296966, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, 2131296902, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297989, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, 2131297842, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, 2131296333, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, 2131296486, "field 'cardLayout'", RelativeLayout.class);
    // From here on, the fields belong only to this activity. The nine fields above use the same id
    // literals, for the same field names, as TarotGameActivity_ViewBinding.
    target.hsv = Utils.findRequiredViewAsType(source, 2131296776, "field 'hsv'", HorizontalScrollView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, 2131297408, "field 'rlRoot'", RelativeLayout.class);
    target.btnScreen = Utils.findRequiredViewAsType(source, 2131296472, "field 'btnScreen'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, 2131296869, "field 'ivBack'", ImageView.class);
    target.tvTitleTop = Utils.findRequiredViewAsType(source, 2131297752, "field 'tvTitleTop'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, 2131297102, "field 'llTitle'", RelativeLayout.class);
    // findRequiredView checks only that the view is present, not its type, so llBottomLine can be
    // any View subclass.
    target.llBottomLine = Utils.findRequiredView(source, 2131297065, "field 'llBottomLine'");
    target.btnAsk = Utils.findRequiredViewAsType(source, 2131296444, "field 'btnAsk'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, 2131297063, "field 'llBottom'", LinearLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, 2131297765, "field 'tvAction'", TextView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, 2131297807, "field 'tvChoose'", TextView.class);
  }

  @Override
  public void unbind() {
    TarotDivineGameActivity target = this.target;
    if (target != null) {
      // Target is cleared first, so a repeated unbind takes the else branch and throws.
      this.target = null;
      // After this point the activity's view fields are null, and code that touches them would hit
      // a NullPointerException.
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
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
