/*
 * Lets the user pick a gender with two radio buttons and returns it to the calling activity as an
 * Intent result. onCreate inflates the layout, binds the views, then wires the save and back
 * clicks. Save goes ahead only when one button is checked. Back finishes without setting a result,
 * so the caller gets Android's default cancelled result.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;

public class SetSexActivity extends BaseActivity {


	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_save)
	TextView tvSave;
	@BindView(R.id.male)
	RadioButton male;
	@BindView(R.id.female)
	RadioButton female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sex);
		ButterKnife.bind(this);
		setListeners();
	}

	private void setListeners() {
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// With neither button checked, only a toast appears and the screen stays open.
				if(male.isChecked()||female.isChecked()){
					saveGender();
				}else{
					showToast("请设置性别");
				}
				
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	// 保存性别设置
	private void saveGender() {
		Intent intent = new Intent();
		// The gender is encoded as 1 for male and 0 for female under the "gender" extra.
		if (male.isChecked()) {
			intent.putExtra("gender", 1);
		}
		if (female.isChecked()) {
			intent.putExtra("gender", 0);
		}
		// The result must be set before finish so the caller receives it.
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
