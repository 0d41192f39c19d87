package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

/**
 * Binds imageView and tvErrorBg by id. unbind() clears both fields and can run only once.
 */
public class MyPreviewItemFragment_ViewBinding implements Unbinder {
  private MyPreviewItemFragment target;

  public MyPreviewItemFragment_ViewBinding(MyPreviewItemFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.my_image_view, "field 'imageView'", ImageView.class);
    target.tvErrorBg = Utils.findRequiredViewAsType(source, R.id.train_error_bg, "field 'tvErrorBg'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPreviewItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled, a second unbind() call throws IllegalStateException.
    this.target = null;

    target.imageView = null;
    target.tvErrorBg = null;
  }
}
