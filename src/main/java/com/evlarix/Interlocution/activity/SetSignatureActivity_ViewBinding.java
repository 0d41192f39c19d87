/*
 * Assigns the signature screen's back, save, text box and counter fields from the inflated layout.
 * unbind nulls them so the activity stops holding the views. Each lookup is required, so a layout
 * missing any of the four ids fails at bind time rather than later.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;

public class SetSignatureActivity_ViewBinding implements Unbinder {
  private SetSignatureActivity target;

  public SetSignatureActivity_ViewBinding(SetSignatureActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.tv_save, "field 'tvSave'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.et_content, "field 'etContent'", EditText.class);
    // This is where tvLimit gets its view, so the activity's text watcher relies on this binding
    // having run.
    target.tvLimit = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.tv_limit, "field 'tvLimit'", TextView.class);
  }

  @Override
  public void unbind() {
    SetSignatureActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.etContent = null;
    target.tvLimit = null;
  }
}
