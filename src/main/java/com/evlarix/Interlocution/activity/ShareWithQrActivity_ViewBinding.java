/*
 * Finds the share screen's image and five clickable views under a root view and sends their clicks
 * to a ShareWithQrActivity. Four views all call share with the clicked view, so the activity tells
 * them apart by its argument; the fifth calls close. unbind nulls the image field and removes all
 * five listeners.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareWithQrActivity_ViewBinding implements Unbinder {
  private ShareWithQrActivity target;

  /**
   * Only the image is stored on the activity; these views are kept here solely so unbind can
   * detach their listeners.
   */
  private View shareWeChat;

  private View shareMoments;

  private View shareQq;

  private View shareWeibo;

  private View close;

  public ShareWithQrActivity_ViewBinding(final ShareWithQrActivity target, View source) {
    this.target = target;
    target.img = Utils.findRequiredViewAsType(source, 2131296834, "field 'img'", ImageView.class);
    View view;
    // Looked up for its click alone, so no activity field is set for this view.
    view = Utils.findRequiredView(source, 2131297471, "method 'share'");
    shareWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the tapped view to share as a TextView and throws if it is some other
        // class; tapping the shareQq view passes that view itself.
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, 2131297472, "method 'share'");
    shareMoments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, 2131297473, "method 'share'");
    shareQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, 2131297474, "method 'share'");
    shareWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, 2131296536, "method 'close'");
    close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShareWithQrActivity target = this.target;
    // A second unbind call throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    // Removing each listener drops the view's reference to the activity captured by the anonymous
    // listeners.
    shareWeChat.setOnClickListener(null);
    shareWeChat = null;
    shareMoments.setOnClickListener(null);
    shareMoments = null;
    shareQq.setOnClickListener(null);
    shareQq = null;
    shareWeibo.setOnClickListener(null);
    shareWeibo = null;
    close.setOnClickListener(null);
    close = null;
  }
}
