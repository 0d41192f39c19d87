/*
 * Connects four required views of FateTestActivity to its bazi, xingzuo, shengxiao and chaxun
 * methods through ButterKnife debounced click listeners, and keeps each view so unbind can detach
 * it. The constructor runs once with the activity's root view. unbind releases the activity and
 * the listeners, and it may be called only once.
 */
package com.evlarix.Interlocution;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FateTestActivity_ViewBinding implements Unbinder {
  private FateTestActivity target;

  /**
   * Kept only so unbind can clear this view's listener. The other three view fields serve the same
   * purpose.
   */
  private View viewBazi;

  private View viewXingzuo;

  private View viewShengxiao;

  private View viewChaxun;

  public FateTestActivity_ViewBinding(final FateTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the method string when the layout lacks this id,
    // so all four ids must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.bazi, "method 'bazi'");
    viewBazi = view;
    // The debouncing listener drops rapid repeat taps, so target.bazi runs once per burst rather
    // than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bazi();
      }
    });
    view = Utils.findRequiredView(source, R.id.xingzuo, "method 'xingzuo'");
    viewXingzuo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.xingzuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.shengxiao, "method 'shengxiao'");
    viewShengxiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shengxiao();
      }
    });
    view = Utils.findRequiredView(source, R.id.chaxun, "method 'chaxun'");
    viewChaxun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chaxun();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks an earlier unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBazi.setOnClickListener(null);
    viewBazi = null;
    viewXingzuo.setOnClickListener(null);
    viewXingzuo = null;
    viewShengxiao.setOnClickListener(null);
    viewShengxiao = null;
    viewChaxun.setOnClickListener(null);
    viewChaxun = null;
  }
}
