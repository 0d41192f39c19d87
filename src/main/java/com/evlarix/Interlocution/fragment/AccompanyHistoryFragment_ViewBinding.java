/*
 * Binds the fragment's listHistory to the list_history view and fails if that view is missing or
 * has the wrong type. unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class AccompanyHistoryFragment_ViewBinding implements Unbinder {
  private AccompanyHistoryFragment target;

  public AccompanyHistoryFragment_ViewBinding(AccompanyHistoryFragment target, View source) {
    this.target = target;

    target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    AccompanyHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listHistory = null;
  }
}
