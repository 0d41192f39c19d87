/*
 * Fills the five view fields of MoreHappyBirthdayFragment and later clears them. The constructor
 * finds each id in the given root view and casts it to the field's type, and unbind sets every
 * field back to null.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.Interlocution.R;

public class MoreHappyBirthdayFragment_ViewBinding implements Unbinder {
  private MoreHappyBirthdayFragment target;

  public MoreHappyBirthdayFragment_ViewBinding(MoreHappyBirthdayFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.left_avatar, "field 'leftAvatar'", CircleImageView.class);
    target.midAvatar = Utils.findRequiredViewAsType(source, R.id.mid_avatar, "field 'midAvatar'", CircleImageView.class);
    target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.right_avatar, "field 'rightAvatar'", CircleImageView.class);
    target.names = Utils.findRequiredViewAsType(source, R.id.names, "field 'names'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreHappyBirthdayFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.leftAvatar = null;
    target.midAvatar = null;
    target.rightAvatar = null;
    target.names = null;
  }
}
