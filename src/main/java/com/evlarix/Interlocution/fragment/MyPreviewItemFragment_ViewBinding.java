package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.evlarix.Interlocution.R;

/**
 * Binds imageView and tvErrorBg by id. a() clears both fields and can run only once.
 */
public class MyPreviewItemFragment_ViewBinding implements Unbinder {
  private MyPreviewItemFragment target;

  public MyPreviewItemFragment_ViewBinding(MyPreviewItemFragment target, View source) {
    this.target = target;

    target.imageView = c_2.d(source, R.id.my_image_view, "field 'imageView'", ImageView.class);
    target.tvErrorBg = c_2.d(source, R.id.train_error_bg, "field 'tvErrorBg'", TextView.class);
  }

  @Override
  public void a() {
    MyPreviewItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled, a second a() call throws IllegalStateException.
    this.target = null;

    target.imageView = null;
    target.tvErrorBg = null;
  }
}
