/*
 * Shows a two-pane picker: a list of profession types fetched from ApiClient, and a list of the
 * professions in the selected type. Tapping a profession returns it in the "profession" extra with
 * RESULT_OK. TypeAdapter drives the selection and feeds ProfessionAdapter through the shared
 * professionAdapter field, while autoSelectFirst decides whether the first type or the tapped one
 * is highlighted. The profession list stays empty until a type row binds.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ProfessionTypesResponse;
import com.evlarix.Interlocution.entity.ProfessionType;
import com.evlarix.Interlocution.utils.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SetProfessionActivity extends BaseActivity {

	@BindView(R.id.list_type)
	RecyclerView listType;
	RecyclerView listProfession;
	private ProfessionAdapter professionAdapter;
	/**
	 * True until the first type tap. While it is true, binding position 0 highlights that row and
	 * loads its professions, and each type's selected flag is ignored.
	 */
	private boolean autoSelectFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_profession);
		ButterKnife.bind(this);
		setTitle("选择你从事的行业");
		initRecyclerViews();
		loadProfessions();
	}

	private void initRecyclerViews() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listType.setLayoutManager(layoutManager);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
		layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
		listProfession.setLayoutManager(layoutManager1);
		// Created before loadProfessions so that TypeAdapter can push the first type's professions
		// into it as soon as rows bind.
		professionAdapter = new ProfessionAdapter();
		listProfession.setAdapter(professionAdapter);
	}

	private void loadProfessions() {
		ApiClient.getProfessionTypes(new ApiCallback<ProfessionTypesResponse>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, ProfessionTypesResponse response) {
				hideLoading();
				if (isFinishing() || response == null) {
					return;
				}
				// A null or empty type list leaves listType with no adapter, so both panes stay
				// blank without a message.
				if (response.getTypes() == null || response.getTypes().size() <= 0) {
					return;
				}
				TypeAdapter adapter = new TypeAdapter(response.getTypes());
				listType.setAdapter(adapter);

			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
				if (isFinishing()) {
					return;
				}
				// Only exceptions show a toast, and not while the activity is closing.
				Toast.makeText(SetProfessionActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void finishWithProfession(String profession) {
		Intent data = new Intent();
		data.putExtra("profession", profession);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Left-pane adapter; it keeps the list it receives and writes selection flags into those
	 * items.
	 */
	class TypeAdapter extends RecyclerView.Adapter {

		private ArrayList<ProfessionType> items = new ArrayList<>();

		TypeAdapter(ArrayList<ProfessionType> items) {
			this.items = items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createTypeHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindType((TypeViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(SetProfessionActivity.this, R.layout.item_profession_type, null);
			TypeViewHolder holder = new TypeViewHolder(view);
			holder.container = view.findViewById(R.id.ll_container);
			holder.icon = view.findViewById(R.id.iv_icon);
			holder.typeName = view.findViewById(R.id.tv_type);
			return holder;
		}

		public void bindType(TypeViewHolder holder, int position) {
			ProfessionType type = items.get(position);
			holder.typeName.setText(type.getName());
			Glide.with(SetProfessionActivity.this).load(type.getIcon()).dontAnimate().into(holder.icon);
			// Example: with types A, B and C before any tap, A is white and its professions fill
			// the right pane each time row 0 binds. After tapping B, B's flag is true, so B is
			// white and A and C take the background color.
			if (autoSelectFirst) {
				if (position == 0) {
					holder.container.setBackgroundColor(getResources().getColor(R.color.white));
					if (professionAdapter != null) {
						professionAdapter.setItems(type.getProfession());
					}
				} else {
					holder.container.setBackgroundColor(getResources().getColor(R.color.app_background_color));
				}
			} else {
				holder.container.setBackgroundColor(getResources().getColor(type.isSelected() ? R.color.white : R.color.app_background_color));
			}
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					autoSelectFirst = false;
					// Selection is matched by name, so types sharing a name are all marked
					// selected; notifyDataSetChanged then rebinds every row to redraw the
					// highlights.
					for (ProfessionType i : items) {
						boolean selected = type.getName().equals(i.getName());
						i.setSelected(selected);
					}
					if (professionAdapter != null) {
						professionAdapter.setItems(type.getProfession());
					}
					notifyDataSetChanged();
				}
			});
		}

	}

	class ProfessionAdapter extends RecyclerView.Adapter {

		/**
		 * Replaced whole by setItems; it starts empty, so getItemCount is 0 before any type binds.
		 */
		private ArrayList<String> items = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((ProfessionViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void setItems(ArrayList<String> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public ProfessionViewHolder createItemHolder(ViewGroup parent, int viewType) {
			// The row is a TextView built in code rather than inflated: 16-unit text on one
			// ellipsized line, 50dp tall, with 50dp left padding, 14dp top and bottom, and 20dp
			// right.
			TextView label = new TextView(SetProfessionActivity.this);
			label.setTextSize(16);
			label.setTextColor(getResources().getColor(R.color.dark_light));
			label.setMaxLines(1);
			label.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dpToPx(SetProfessionActivity.this, 50));
			params.gravity = Gravity.CENTER_VERTICAL;
			label.setLayoutParams(params);
			label.setPadding(DensityUtils.dpToPx(SetProfessionActivity.this, 50),
					DensityUtils.dpToPx(SetProfessionActivity.this, 14),
					DensityUtils.dpToPx(SetProfessionActivity.this, 20),
					DensityUtils.dpToPx(SetProfessionActivity.this, 14));
			ProfessionViewHolder holder = new ProfessionViewHolder(label);
			holder.label = label;
			return holder;
		}

		public void bindItem(ProfessionViewHolder holder, int position) {
			String label = items.get(position);
			holder.label.setText(label);
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Tapping any profession closes the screen at once with that text as the
					// result.
					finishWithProfession(label);
				}
			});
		}

	}

	class TypeViewHolder extends RecyclerView.ViewHolder {
		TextView typeName;
		CircleImageView icon;
		LinearLayout container;

		TypeViewHolder(View itemView) {
			super(itemView);
		}
	}

	class ProfessionViewHolder extends RecyclerView.ViewHolder {
		TextView label;

		ProfessionViewHolder(View itemView) {
			super(itemView);
		}
	}

}
