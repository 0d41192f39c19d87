/*
 * Fills CenterListFragment's view fields from its inflated layout and clears them again; the
 * instance is the Unbinder that onCreateView stores and onDestroyView releases.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class CenterListFragment_ViewBinding implements Unbinder {
  private CenterListFragment target;

  public CenterListFragment_ViewBinding(CenterListFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another view type, and the quoted field
    // name appears in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CenterListFragment target = this.target;
    // Clearing target first makes any later unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views.
    target.recyclerView = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.topLayout = null;
    target.btnRefresh = null;
    target.rlNothing = null;
  }
}
