/*
 * Connects SplashActivity's count field to the countWord view, which must be a CountDownForSplash,
 * and clears the field in unbind. A second unbind throws, because the first one nulls the target
 * reference.
 */
package com.evlarix.Interlocution;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.CountDownForSplash;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.count = Utils.findRequiredViewAsType(source, R.id.countWord, "field 'count'", CountDownForSplash.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
  }
}
