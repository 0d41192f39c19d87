/*
 * Looks up four views in an inflated layout, stores them in an AccompanyHistoryActivity's fields,
 * and clears those fields on unbind. The constructor does the lookups, and unbind may run only
 * once per instance.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AccompanyHistoryActivity_ViewBinding implements Unbinder {
	  private AccompanyHistoryActivity target;
	  
	  public AccompanyHistoryActivity_ViewBinding(AccompanyHistoryActivity target, View source) {
	    this.target = target;
	    // Each required lookup throws if the view is missing or has a different type, and the
	    // message names the field.
	    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297989, "field 'tvTitle'", TextView.class);
	    target.tabOption = Utils.findRequiredViewAsType(source, 2131297556, "field 'tabOption'", TabLayout.class);
	    target.ivBack = Utils.findRequiredViewAsType(source, 2131296909, "field 'ivBack'", ImageView.class);
	    target.pager = Utils.findRequiredViewAsType(source, 2131297260, "field 'pager'", ViewPager.class);
	  }
	  
	  @Override
	  public void unbind() {
	    AccompanyHistoryActivity accompanyHistoryActivity = this.target;
	    if (accompanyHistoryActivity != null) {
	      // Clearing the target first means a second unbind call finds null and reaches the
	      // exception below.
	      this.target = null;
	      accompanyHistoryActivity.tvTitle = null;
	      accompanyHistoryActivity.tabOption = null;
	      accompanyHistoryActivity.ivBack = null;
	      accompanyHistoryActivity.pager = null;
	      return;
	    } 
	    throw new IllegalStateException("Bindings already cleared.");
	  }
}
