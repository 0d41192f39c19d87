/*
 * Binds five views of the search result screen into fields of NewSearchResultActivity, and clears
 * them again. The constructor looks up each view by id under the given root view and casts it to
 * the field's type. If a view is missing, the error names the field. unbind nulls the same fields
 * and works only once per binding.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class NewSearchResultActivity_ViewBinding implements Unbinder {
  private NewSearchResultActivity target;

  public NewSearchResultActivity_ViewBinding(NewSearchResultActivity target, View source) {
    this.target = target;

    // This id comes from the com.netease.nim.uikit R class, not from the app's own R, so the
    // layout must use that library's iv_back id.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ivStyle = Utils.findRequiredViewAsType(source, R.id.iv_style, "field 'ivStyle'", ImageView.class);
    target.tabSpecies = Utils.findRequiredViewAsType(source, R.id.tab_species, "field 'tabSpecies'", TabLayout.class);
    target.pageSpecies = Utils.findRequiredViewAsType(source, R.id.page_species, "field 'pageSpecies'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewSearchResultActivity target = this.target;
    // A second unbind call finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSearch = null;
    target.ivStyle = null;
    target.tabSpecies = null;
    target.pageSpecies = null;
  }
}
