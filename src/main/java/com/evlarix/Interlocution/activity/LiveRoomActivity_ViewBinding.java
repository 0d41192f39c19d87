/*
 * Wires seven views of a LiveRoomActivity from a source view by their layout ids in the
 * constructor, then clears those fields again in unbind. The constructor must run first, and
 * unbind works only once.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class LiveRoomActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, where it is set to null as the marker that the
   * bindings are gone.
   */
  private LiveRoomActivity target;

  public LiveRoomActivity_ViewBinding(LiveRoomActivity target, View source) {
    this.target = target;

    // Butter Knife throws if the id is absent or the view has another type, and the quoted text
    // names the field in that error.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.waitLayout = Utils.findRequiredViewAsType(source, R.id.waitLayout, "field 'waitLayout'", LinearLayout.class);
    target.ivLiveBack = Utils.findRequiredViewAsType(source, R.id.ivLiveBack, "field 'ivLiveBack'", ImageView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tvLoad, "field 'tvLoad'", TextView.class);
    target.tvErrorBg = Utils.findRequiredViewAsType(source, R.id.tvErrorBg, "field 'tvErrorBg'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveRoomActivity target = this.target;
    // A second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.videoLayout = null;
    target.ivBg = null;
    target.pager = null;
    target.waitLayout = null;
    target.ivLiveBack = null;
    target.tvLoad = null;
    target.tvErrorBg = null;
  }
}
