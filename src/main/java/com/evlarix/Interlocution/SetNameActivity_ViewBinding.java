/*
 * Connects SetNameActivity's nine view fields to the views with matching ids inside a root view,
 * and detaches them again. The constructor fills each field, and unbind sets them back to null so
 * the activity no longer holds its views.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetNameActivity_ViewBinding implements Unbinder {
  private SetNameActivity target;

  public SetNameActivity_ViewBinding(SetNameActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout change must keep these ids and classes.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.btnCertify = Utils.findRequiredViewAsType(source, R.id.btn_certify, "field 'btnCertify'", Button.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
  }

  @Override
  public void unbind() {
    SetNameActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.tvInfo = null;
    target.tvName = null;
    target.etName = null;
    target.btnCertify = null;
    target.infoLayout = null;
    target.ivCertifyState = null;
  }
}
