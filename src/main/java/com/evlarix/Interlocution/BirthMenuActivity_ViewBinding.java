/*
 * Binds BirthMenuActivity's gridView to the required GridView with id gv, failing in
 * findRequiredViewAsType if it is absent; unbind clears the reference.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthMenuActivity_ViewBinding implements Unbinder {
  private BirthMenuActivity target;

  public BirthMenuActivity_ViewBinding(BirthMenuActivity target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
  }

  @Override
  public void unbind() {
    BirthMenuActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
