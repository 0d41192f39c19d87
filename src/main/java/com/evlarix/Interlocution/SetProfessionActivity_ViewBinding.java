/*
 * Assigns SetProfessionActivity's two list fields from list_type and list_profession in a root
 * view, throwing if either is missing or is not a RecyclerView, and nulls them on unbind.
 */
package com.evlarix.Interlocution;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetProfessionActivity_ViewBinding implements Unbinder {
  private SetProfessionActivity target;

  public SetProfessionActivity_ViewBinding(SetProfessionActivity target, View source) {
    this.target = target;

    target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
    target.listProfession = Utils.findRequiredViewAsType(source, R.id.list_profession, "field 'listProfession'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetProfessionActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listType = null;
    target.listProfession = null;
  }
}
