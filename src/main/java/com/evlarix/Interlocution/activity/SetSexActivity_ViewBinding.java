/*
 * Fills the activity's four view fields from the inflated layout when constructed, and clears them
 * again in unbind. findRequiredViewAsType looks up each id in source and casts it to the given
 * class. The quoted text names the field in the error raised if that view is missing.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;

public class SetSexActivity_ViewBinding implements Unbinder {
  private SetSexActivity target;

  public SetSexActivity_ViewBinding(SetSexActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.tv_save, "field 'tvSave'", TextView.class);
    target.male = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.female, "field 'female'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SetSexActivity target = this.target;
    // Unbinding twice is rejected: the first call nulls target, so a second call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.male = null;
    target.female = null;
  }
}
