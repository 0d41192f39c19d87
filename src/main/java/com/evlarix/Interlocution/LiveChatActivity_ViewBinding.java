/*
 * Sets LiveChatActivity's bg, tvSend and etInput from source by integer resource id, and nulls
 * them in unbind, which throws if it is called twice.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveChatActivity_ViewBinding implements Unbinder {
  private LiveChatActivity target;

  public LiveChatActivity_ViewBinding(LiveChatActivity target, View source) {
    this.target = target;

    // bg is fetched untyped as a plain View, unlike the two typed lookups that follow.
    target.bg = Utils.findRequiredView(source, 2131296521, "field 'bg'");
    target.tvSend = Utils.findRequiredViewAsType(source, 2131299856, "field 'tvSend'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, 2131297127, "field 'etInput'", EditText.class);
  }

  @Override
  public void unbind() {
    LiveChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.tvSend = null;
    target.etInput = null;
  }
}
