/*
 * Wires the live chat input layout's background, send label and text field into the activity's
 * fields, then clears them on unbind. The constructor must run after the layout is set, and unbind
 * can succeed only once.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class LiveChatActivity_ViewBinding implements Unbinder {
   private LiveChatActivity target;

   public LiveChatActivity_ViewBinding(LiveChatActivity target, View source) {
      this.target = target;
      // The background is bound as a plain View, so any view type with that id fits; a missing id
      // makes ButterKnife throw.
      target.bg = Utils.findRequiredView(source, R.id.iv_bg, "field 'bg'");
      target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
      target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
   }

   @Override
   public void unbind() {
      LiveChatActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // Clearing the target first is what makes a second unbind call throw above.
      this.target = null;
      target.bg = null;
      target.tvSend = null;
      target.etInput = null;
   }
}
