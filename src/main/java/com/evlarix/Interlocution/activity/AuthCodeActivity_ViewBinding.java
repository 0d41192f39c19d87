/*
 * Binds the views of an AuthCodeActivity layout into the activity's fields and routes clicks on
 * one of them, getCodeView, to the activity's requestCode method. The constructor fills the fields
 * and registers the listener. unbind may run only once; it nulls the fields and detaches that
 * listener from the view kept in getCodeClickView.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.CountDownViewForCode;
import com.evlarix.Interlocution.view.InputCodeView;

public class AuthCodeActivity_ViewBinding implements Unbinder {
  private AuthCodeActivity target;

  /**
   * Kept apart from target.getCodeView so that unbind can still remove the listener after the
   * activity's field is nulled.
   */
  private View getCodeClickView;

  public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
    this.target = target;

    target.phoneTv = c_2.d(source, R.id.phone, "field 'phoneTv'", TextView.class);
    View view;
    // The view fetched here serves both as the field value and as the click target, so it is
    // looked up once and reused.
    view = c_2.c(source, R.id.getCodeView, "field 'getCodeView' and method 'requestCode'");
    target.getCodeView = c_2.b(view, R.id.getCodeView, "field 'getCodeView'", CountDownViewForCode.class);
    getCodeClickView = view;
    // The listener captures the final target parameter rather than this.target, so its call still
    // reaches the bound activity.
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.requestCode();
      }
    });
    target.inputCodeView = c_2.d(source, R.id.inputCodeView, "field 'inputCodeView'", InputCodeView.class);
    target.tvAction = c_2.d(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.tvVoiceCode = c_2.d(source, R.id.tv_voice_code, "field 'tvVoiceCode'", TextView.class);
    target.ivBack = c_2.d(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.codeLayout = c_2.d(source, R.id.code_layout, "field 'codeLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AuthCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTv = null;
    target.getCodeView = null;
    target.inputCodeView = null;
    target.tvAction = null;
    target.tvVoiceCode = null;
    target.ivBack = null;
    target.codeLayout = null;

    // Detaching the listener releases the anonymous object's captured reference to the activity.
    // This step runs only after the target check passes, so it happens on the first unbind alone.
    getCodeClickView.setOnClickListener(null);
    getCodeClickView = null;
  }
}
