/*
 * Receives global layout events in one of two modes fixed by the constructor. Mode 0 estimates the
 * soft keyboard height from the root view and the visible window frame and flips a ToggleState,
 * notifying its listener only when the state changes; mode 1 calls an OnDrawListener's onDraw on
 * each layout pass.
 */
package com.evlarix.Interlocution.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;


public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
  
  /**
   * === holders ===
   */
  public final View view;
  public final Object target;  // NOTE: 有些传 FollowClickListener，有些传 FirstDrawDoneListener，Object 最安全

  /**
   * === flag: 哪种用法 ===
   */
  public final int mode; // 0 = keyboard: target=FollowClickListener, 1 = firstdraw: target=FirstDrawDoneListener
  
  /**
   * === constructor: keyboard ===
   */
  public LayoutChangeListener(View v, ToggleState listener) {
    this.mode = 0;
    this.view = v;
    this.target = listener;
  }
  
  /**
   * === constructor: firstdraw ===
   */
  public LayoutChangeListener(ViewTreeObserver.OnDrawListener v, View target) {
    this.mode = 1;
    this.target = v;
    this.view = target;
  }
  
  /**
   * === on global layout ===
   */
  @Override
  public final void onGlobalLayout() {
    switch (mode) {
      case 0:
        // === keyboard logic ===
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        int screenHeight = view.getRootView().getHeight();
        // Example: root height 2000 and a visible frame from 60 to 1200 give 2000 − 1140 = 860 px,
        // counted as open; a frame from 60 to 1920 gives 140, counted as closed.
        int keyboardHeight = screenHeight - (r.bottom - r.top);

        ToggleState followListener = (ToggleState) target;

        if (keyboardHeight > 300) {   // === 判断键盘弹起 ===
          // Checking the current flag first reports each change once.
          if (!followListener.enabled) {
            followListener.enabled = true;
            if (followListener.listener != null) {
              followListener.listener.onStateChanged(true);
            }
          }
        } else {    // === 键盘收起 ===
          if (followListener.enabled) {
            followListener.enabled = false;
            if (followListener.listener != null) {
              followListener.listener.onStateChanged(false);
            }
          }
        }
        break;
      
      case 1:
        // === firstdraw logic ===
        ((ViewTreeObserver.OnDrawListener) target).onDraw();
        break;
    }
  }
}
