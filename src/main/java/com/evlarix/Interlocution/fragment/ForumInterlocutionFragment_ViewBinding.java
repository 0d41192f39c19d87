/*
 * Fills four view fields of ForumInterlocutionFragment from its layout: the question list, the
 * count text, the floating image and the close icon. unbind sets them back to null and may run
 * only once.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class ForumInterlocutionFragment_ViewBinding implements Unbinder {
  private ForumInterlocutionFragment target;

  /**
   * Each lookup fails at once with an exception if the id is missing or the view has another type,
   * so a layout change shows up at bind time.
   */
  public ForumInterlocutionFragment_ViewBinding(ForumInterlocutionFragment target, View source) {
    this.target = target;

    target.listQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'listQuestion'", IRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
    target.ivRecuritClose = Utils.findRequiredViewAsType(source, R.id.iv_recurit_close, "field 'ivRecuritClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForumInterlocutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind throws instead of clearing twice.
    this.target = null;

    target.listQuestion = null;
    target.tvCount = null;
    target.floatingImg = null;
    target.ivRecuritClose = null;
  }
}
