/*
 * Connects the activity's annotated fields and click handlers to its layout. The constructor finds
 * each required view in the given root, assigns five view fields and attaches debounced click
 * listeners that call selectSex, setBirth and chooseAvatar. unbind clears those fields and
 * listeners.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewPerfectUserActivity_ViewBinding implements Unbinder {
  private NewPerfectUserActivity target;

  private View sexView;

  private View birthView;

  private View avatarView;

  /**
   * Each required-view lookup fails with a message naming the field or method when its id is
   * missing from source. The tv_sex and tv_birth views are both stored in fields and given click
   * handlers.
   */
  public NewPerfectUserActivity_ViewBinding(NewPerfectUserActivity target, View source) {
    this.target = target;

    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'selectSex'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    sexView = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSex();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBirth();
      }
    });
    // Unlike the other two views, this one only gets a click handler and is not stored in any
    // activity field.
    view = Utils.findRequiredView(source, 2131296754, "method 'chooseAvatar'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAvatar();
      }
    });
  }

  /**
   * Can run only once: the first call drops the target, and any later call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    NewPerfectUserActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvSave = null;
    target.avatar = null;
    target.etName = null;
    target.tvSex = null;
    target.tvBirth = null;

    // Listeners are removed from the kept views so they stop calling back into the activity after
    // unbinding.
    sexView.setOnClickListener(null);
    sexView = null;
    birthView.setOnClickListener(null);
    birthView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
