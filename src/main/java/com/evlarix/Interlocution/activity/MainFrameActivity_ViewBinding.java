/*
 * Connects MainFrameActivity's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each required view under the given source, casts it to the field's type and
 * stores it in the activity. It also wires each clickable layout and the floating button to its
 * handler through a debouncing listener, and keeps those views so unbind can detach the listeners.
 * unbind nulls every field and listener; it may run once, and a second call throws.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.DragFloatActionButton;

public class MainFrameActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MainFrameActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewHomeLayout;

  private View viewBirthLayout;

  private View viewActivityLayout;

  private View viewGiftLayout;

  private View viewCenterLayout;

  private View viewDivineLayout;

  private View viewFloatButton;

  /**
   * Required lookups throw if a view is missing or has another type. The error names the field and
   * method from the description string, so a layout that no longer matches fails here, at bind
   * time.
   */
  public MainFrameActivity_ViewBinding(final MainFrameActivity target, View source) {
    this.target = target;

    View view;
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
    target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);
    // A clickable layout is found once, cast for its field, remembered for unbind and given a
    // listener that calls the matching click method.
    view = Utils.findRequiredView(source, R.id.bottomHomeLayout, "field 'bottomHomeLayout' and method 'clickHome'");
    target.bottomHomeLayout = Utils.castView(view, R.id.bottomHomeLayout, "field 'bottomHomeLayout'", RelativeLayout.class);
    viewHomeLayout = view;
    // DebouncingOnClickListener drops a further click that lands before the previous one has
    // finished dispatching, so a fast double tap runs clickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickHome();
      }
    });
    target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
    target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomBirthLayout, "field 'bottomBirthLayout' and method 'clickBirth'");
    target.bottomBirthLayout = Utils.castView(view, R.id.bottomBirthLayout, "field 'bottomBirthLayout'", RelativeLayout.class);
    viewBirthLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
    target.bottomActivityLayout = Utils.castView(view, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", RelativeLayout.class);
    viewActivityLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickActivity();
      }
    });
    target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
    target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
    target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomGiftLayout, "field 'bottomGiftLayout' and method 'clickGift'");
    target.bottomGiftLayout = Utils.castView(view, R.id.bottomGiftLayout, "field 'bottomGiftLayout'", RelativeLayout.class);
    viewGiftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickGift();
      }
    });
    target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
    target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomCenterLayout, "field 'bottomCenterLayout' and method 'clickCenter'");
    target.bottomCenterLayout = Utils.castView(view, R.id.bottomCenterLayout, "field 'bottomCenterLayout'", RelativeLayout.class);
    viewCenterLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCenter();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottomDivineLayout, "field 'bottomDivineLayout' and method 'clickDivine'");
    target.bottomDivineLayout = Utils.castView(view, R.id.bottomDivineLayout, "field 'bottomDivineLayout'", RelativeLayout.class);
    viewDivineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickDivine();
      }
    });
    target.bottomDivineIcon = Utils.findRequiredViewAsType(source, R.id.bottomDivineIcon, "field 'bottomDivineIcon'", ImageView.class);
    target.bottomDivineDot = Utils.findRequiredViewAsType(source, R.id.bottomDivineDot, "field 'bottomDivineDot'", ImageView.class);
    // The floating button is cast to DragFloatActionButton, so the view in the layout must be that
    // class or a subclass.
    view = Utils.findRequiredView(source, R.id.mFloatButton, "field 'mFloatButton' and method 'clickFloatButton'");
    target.mFloatButton = Utils.castView(view, R.id.mFloatButton, "field 'mFloatButton'", DragFloatActionButton.class);
    viewFloatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickFloatButton();
      }
    });
    // homeContainer, rlTop and bottomLayout are bound as fields only and get no listener.
    target.homeContainer = Utils.findRequiredViewAsType(source, R.id.homeContainer, "field 'homeContainer'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
  }

  /**
   * Clears target before touching any field, so a second call finds it null and throws
   * IllegalStateException instead of running twice.
   */
  @Override
  public void unbind() {
    MainFrameActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this point, any use of these fields in the activity sees null.
    target.containerLayout = null;
    target.bottomHomeIcon = null;
    target.bottomHomeLayout = null;
    target.bottomBirthIcon = null;
    target.bottomBirthDot = null;
    target.bottomBirthLayout = null;
    target.bottomActivityLayout = null;
    target.bottomActivityIcon = null;
    target.bottomGiftIcon = null;
    target.bottomGiftDot = null;
    target.bottomGiftLayout = null;
    target.bottomCenterIcon = null;
    target.bottomCenterDot = null;
    target.bottomCenterLayout = null;
    target.bottomLayout = null;
    target.bottomDivineLayout = null;
    target.bottomDivineIcon = null;
    target.bottomDivineDot = null;
    target.mFloatButton = null;
    target.homeContainer = null;
    target.rlTop = null;

    // Each remembered view loses its listener, which held the activity through target, before the
    // reference to the view itself is dropped.
    viewHomeLayout.setOnClickListener(null);
    viewHomeLayout = null;
    viewBirthLayout.setOnClickListener(null);
    viewBirthLayout = null;
    viewActivityLayout.setOnClickListener(null);
    viewActivityLayout = null;
    viewGiftLayout.setOnClickListener(null);
    viewGiftLayout = null;
    viewCenterLayout.setOnClickListener(null);
    viewCenterLayout = null;
    viewDivineLayout.setOnClickListener(null);
    viewDivineLayout = null;
    viewFloatButton.setOnClickListener(null);
    viewFloatButton = null;
  }
}
