/*
 * Binds the share screen: it sets the img field and attaches click listeners to five required
 * views. The four share buttons (friend, friends, QQ, Weibo) each call target.share with the
 * clicked view cast to TextView, and the close layout calls target.close. Each view is kept in a
 * field so unbind can detach its listener and drop the reference. target is nulled first, so a
 * repeated unbind throws.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class ShareGameActivity_ViewBinding implements Unbinder {
  private ShareGameActivity target;

  /**
   * These are held only so unbind can remove the listeners set in the constructor.
   */
  private View shareToFriendView;
  private View shareToFriendsView;
  private View shareToQQView;
  private View shareToWeiboView;
  private View closeLayoutView;

  public ShareGameActivity_ViewBinding(final ShareGameActivity target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.shareToFriend, "method 'share'");
    shareToFriendView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a rapid double tap runs share once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the view for share's TextView parameter, raising an error that names
        // share if the view is of another type.
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToFriends, "method 'share'");
    shareToFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToQQ, "method 'share'");
    shareToQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    // The activity hides this button, but it is still bound and routed to share.
    view = Utils.findRequiredView(source, R.id.shareToWeibo, "method 'share'");
    shareToWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'close'");
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShareGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    // Listeners are removed before the references are dropped, since the views may outlive this
    // binding.
    shareToFriendView.setOnClickListener(null);
    shareToFriendView = null;
    shareToFriendsView.setOnClickListener(null);
    shareToFriendsView = null;
    shareToQQView.setOnClickListener(null);
    shareToQQView = null;
    shareToWeiboView.setOnClickListener(null);
    shareToWeiboView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
  }
}
