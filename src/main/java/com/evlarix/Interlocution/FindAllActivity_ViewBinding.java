/*
 * Assigns FindAllActivity's root and ivBack fields from the layout through ButterKnife, failing if
 * either id is missing or of another type, and nulls them on unbind.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FindAllActivity_ViewBinding implements Unbinder {
  private FindAllActivity target;

  public FindAllActivity_ViewBinding(FindAllActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    FindAllActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivBack = null;
  }
}
