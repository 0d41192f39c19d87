/*
 * Links ReserveWishActivity's four bound view fields to views found by id in a root view, and
 * nulls them again on unbind.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReserveWishActivity_ViewBinding implements Unbinder {
	private ReserveWishActivity target;

	public ReserveWishActivity_ViewBinding(ReserveWishActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view is not of the given type; the quoted
		// field name goes into that error.
		target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
		target.listWish = Utils.findRequiredViewAsType(source, R.id.list_wish, "field 'listWish'", ListView.class);
		target.btnWish = Utils.findRequiredViewAsType(source, R.id.btn_wish, "field 'btnWish'", Button.class);
		target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
	}

	@Override
	public void unbind() {
		ReserveWishActivity target = this.target;
		// A second unbind throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivClose = null;
		target.listWish = null;
		target.btnWish = null;
		target.tvInfo = null;
	}
}
