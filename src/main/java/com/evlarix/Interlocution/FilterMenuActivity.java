/*
 * Shows a filter menu for the FilterData passed in the intent extra "data", lets the user edit it,
 * and returns the edited object under the same key when confirm is pressed. A list header holds a
 * region picker and a tag strip, and each list row opens a full-screen popup of options that may
 * end in a custom price range. Every handler shares the `filter` field and the single
 * `popupWindow` field, so back and cancel dismiss an open popup before the activity is finished.
 * Region data is loaded on first use: it is requested from the server, and on failure it is read
 * from the JSON saved through PrefUtils or from a bundled asset. Choosing a different region
 * reloads the filter options through apiCallback.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.parser.CityDataParser;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.OptionAdapter;
import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.District;
import com.evlarix.Interlocution.entity.FilterItem;
import com.evlarix.Interlocution.entity.FilterData;
import com.evlarix.Interlocution.entity.FilterTabEntity;
import com.evlarix.Interlocution.entity.CityData;
import com.evlarix.Interlocution.entity.Province;
import com.evlarix.Interlocution.entity.FilterChangeFlag;
import com.evlarix.Interlocution.utils.AssetReader;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.MyListView;
import com.evlarix.Interlocution.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 此页面主要请求筛选条件到服务器
 */
public class FilterMenuActivity extends BaseActivity {
	/**
	 * List of filter rows. The header view must be added before the first setAdapter call; after
	 * that, the adapter is swapped whenever `filter` is reset or replaced.
	 */
	MyListView listView;
	/**
	 * The working filter. Popups edit it in place, apiCallback replaces it with a new object, and
	 * the confirm button returns it as the activity result.
	 */
	FilterData filter;
	/**
	 * Holds the one popup that is open now, either the region chooser or an option list. Each new
	 * popup overwrites this reference, and close() checks it to decide between dismissing the
	 * popup and finishing the activity.
	 */
	PopupWindow popupWindow;
	/**
	 * Stays null until region data is fetched or read locally. The header click checks it to
	 * choose between a network request and opening the chooser directly.
	 */
	private CityData cityData;

	private TagView tagView;
	private View tagLayout;
	TextView cityNameView;
  /**
   * Read from the intent extra "cate" in onCreate and passed unchanged to ApiClient.getFilterData
   * whenever options are reloaded.
   */
  private String category;
  /**
   * Read from the intent extra "addr" and passed unchanged, together with category, to every
   * getFilterData call.
   */
  private String address;
	
	/**
	 * Handles the region request. On success it stores the JSON and its version, so the next
	 * requestCityData sends that version. A null result or an exception falls back to
	 * loadLocalCityData, which opens the chooser itself.
	 */
	private ApiCallback<CityData> cityCallback = new ApiCallback<CityData>() {

		@Override
		public void onPreExecute() {
			showProgress("请稍等...");
		}

		@Override
		public void onComplete(int code, CityData data) {
			hideProgress();
			if (data == null) {
				loadLocalCityData();// 加载本地城市。
			} else {
				cityData = data;
				PrefUtils.saveCityJson(getApplicationContext(), data.getJson());
				PrefUtils.saveCityVersion(getApplicationContext(), data.getVersion());
				showCityChooser();
			}
		}

		@Override
		public void onException(ApiException error) {
			hideProgress();
			loadLocalCityData();// 加载本地城市
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set. That is why this call comes
		// before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_filter_menu);
    category = getIntent().getStringExtra("cate");
    address = getIntent().getStringExtra("addr");
		findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
		findViewById(R.id.clear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reset is ignored when no filter arrived, or when the filter has no items
						// to reset.
						if (null == filter || filter.getItems() == null)
							return;
						MobclickAgent.onEvent(getApplicationContext(),
								"filter_action", "reset");
						filter.reset();
						// A new adapter is built so that the rows show the values left by reset().
						// Without it the list would keep its old bindings until it is next
						// redrawn.
						listView.setAdapter(new FilterItemAdapter(filter.getItems()));
						if (filter.getTagItem() != null
								&& filter.getTagItem().getValues() != null
								&& tagView != null) {
							tagView.setTags(filter.getTagItem().getNames(),
									filter.getTagItem().getSelected(), filter
											.getTagItem().isAllSelected());
						}
					}
				});
		findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any exception in the tag handling is swallowed, so confirm always goes
						// on to return the filter and finish the activity.
						try{
							MobclickAgent.onEvent(getApplicationContext(),"filter_action", "sure");
							if (filter
									.getTagItem() != null
									&& filter
											.getTagItem()
											.getValues() != null
									&& filter.getTagItem().getValues()
											.size() != 0) {
								ArrayList<String> tags = tagView
										.getSelected();
								// Copies the tag strip state back into the model: each tag value
								// is marked selected only if its label is among tagView's selected
								// labels.
								for (FilterTabEntity op : filter
										.getTagItem().getValues()) {
									op.setSelected(
											tags.contains(op.getLabel()));
								}
								if (tags != null) {
									// Each selected tag with one of the five known labels logs its
									// own analytics event. Any other label logs nothing because
									// its event stays empty.
									for (String tag : tags) {
										String event = "";
										if (tag.equals("专人配送")) {
											event = "button1";
										} else if (tag.equals("精品品牌")) {
											event = "button2";
										} else if (tag.equals("超值优惠")) {
											event = "button3";
										} else if (tag.equals("门店自提")) {
											event = "button4";
										} else if (tag.equals("最快3小时送达")) {
											event = "button5";
										}
										if(StringUtils.isNotEmpty(event))
											MobclickAgent
														.onEvent(
																getApplicationContext(),
																"filter_action",
																event);

									}
								}
							}
						}catch(Exception e){}
						Intent intent = new Intent();
						// The result uses the key "data", the same key this activity reads its
						// input from, so the caller gets back the edited FilterData.
						intent.putExtra("data", filter);
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(0,
								R.anim.anim_right_out);
					}
				});
		// The header is inflated without a parent because it is attached later with addHeaderView.
		// Its city name view and tag views are looked up here before any data is bound.
		View view = getLayoutInflater().inflate(
				R.layout.layout_filter_header, null);
		tagView = (TagView) view.findViewById(R.id.tag);
		tagLayout = view.findViewById(R.id.tagLayout);
		// The first tap triggers a network request, and the chooser opens in the callback. Later
		// taps reuse the cached cityData.
		view.findViewById(R.id.chooseCityLayout)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cityData == null) {
							// 城市数据尚未加载，先向服务器请求。
							requestCityData();
						} else {
							showCityChooser();
						}

					}
				});
		cityNameView = (TextView) view
				.findViewById(R.id.chooseCityName);
		listView = (MyListView)findViewById(R.id.listView);
		filter = (FilterData) getIntent().getSerializableExtra("data");
		// Without input data the method returns early. The header is then never added and the list
		// gets no adapter, so only the cancel button stays useful.
		if (null == filter) {
			showToast("数据异常");
			return;
		}
		String cityName = filter.getDisplayName();
		if (StringUtils.isEmpty(cityName)) {
			// An empty display name means no region is set, so the header shows "全部".
			cityName = "全部";
		}
		cityNameView.setText(cityName);
		// The tag area, that is the strip and its surrounding layout, is hidden when the tag item
		// is missing or has no values. Otherwise it is filled from the tag item's names and
		// selected state.
		if (filter.getTagItem() == null
				|| filter.getTagItem().getValues() == null
				|| tagView == null
				|| filter.getTagItem().getValues().size() == 0) {
			tagView.setVisibility(View.GONE);
			view.findViewById(R.id.tagLayout)
					.setVisibility(View.GONE);
		} else {
			tagView.setTags(filter.getTagItem().getNames(),
					filter.getTagItem().getSelected(), filter
							.getTagItem().isAllSelected());
			tagView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.tagLayout)
					.setVisibility(View.VISIBLE);
		}
		// The header must be added before setAdapter for the list to show it.
		listView.addHeaderView(view);
		listView.setAdapter(new FilterItemAdapter(filter.getItems()));
	}

	/***
	 * 获取本地城市
	 */
	protected void loadLocalCityData() {
		// Tries the JSON saved by cityCallback first. If that JSON fails to parse, it falls back
		// to the asset "shopAddressCity.json". If the asset also fails, the user sees an error and
		// the activity finishes.
		if (StringUtils.isNotEmpty(PrefUtils
				.getCityJson(getApplicationContext()))) {
			try {
				cityData = new CityDataParser()
						.parse(PrefUtils
								.getCityJson(getApplicationContext()));
			} catch (JSONException e) {
				try {
					cityData = new CityDataParser().parse(
							AssetReader.readAsset(
									MyApplication.getInstance()
											.getApplicationContext(),
									"shopAddressCity.json"));
				} catch (JSONException e1) {
					showToast("未知错误");
					finish();
				}
			}
		} else {
			// Nothing has been saved yet, so the bundled asset is the only source.
			try {
				cityData = new CityDataParser().parse(AssetReader
						.readAsset(MyApplication.getInstance()
								.getApplicationContext(),
								"shopAddressCity.json"));
			} catch (JSONException e) {
				showToast("未知错误");
				finish();
			}
		}
		// Errors from opening the chooser are ignored here. This includes the case where the
		// activity was just told to finish.
		try {
			showCityChooser();
		} catch (Exception e) {
		}
	}

	/**
	 * Back, home and the cancel button all come here. The first press dismisses an open popup and
	 * clears the reference. A press with no popup showing finishes the activity with the slide-out
	 * animation.
	 */
	private void close() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			finish();
			overridePendingTransition(0, R.anim.anim_right_out);
		}
	}
	
	/*
   * 设置cityId的省份信息 ；
   */
  private void fillProvinceOfCity() {
    // Finds the province that contains filter's cityId. Every province is scanned and the last
    // match wins. If no city matches, the province fields are left unchanged.
    for (Province p : cityData.getProvinces()) {
      for (City c : p.getCities()) {
        if (c.getId() == filter.getCityId()) {
          filter.setProvinceName(p.getName());
          filter.setProvinceId(p.getId());
        }
      }
    }
  }

	/**
	 * 选择城市时暂存的省市区信息
	 */
	class FilterState {
		/**
		 * Working copy of the region choice. The chooser edits this copy, and saveFilterState
		 * writes it into `filter` only when OK is pressed or a district is picked. Cancel
		 * therefore leaves `filter` untouched.
		 */
		String provinceName;
		int provinceId;
		String cityName;
		int cityId;
		String countryName;
		int countryId;
	}

	/***
	 * 选择城市
	 */
	private void showCityChooser() {
		// The analytics event is logged before the null check, so it is sent even when no region
		// data is available.
		MobclickAgent.onEvent(getApplicationContext(),
				"filter_action", "address_change");
		if (cityData == null)
			return;
		// A filter that carries a city but no province gets its province looked up, so that the
		// province list can show the current choice as selected.
		if (filter.getCityId() != 0
				&& filter.getProvinceId() == 0) {
			fillProvinceOfCity();
		}
		// Set to true whenever a picked province, city or district id differs from the one held in
		// filterState. Only then is a server reload done.
		final FilterChangeFlag state = new FilterChangeFlag();
		final FilterState filterState = new FilterState();
		filterState.provinceName = filter.getProvinceName();
		filterState.provinceId = filter.getProvinceId();
		filterState.cityId = filter.getCityId();
		filterState.cityName = filter.getCityName();
		filterState.countryName = filter.getCountryName();
		filterState.countryId = filter.getCountryId();
		View view = getLayoutInflater().inflate(
				R.layout.layout_filter_choose_city, null);
		// Full-screen popup centred on the root view. It replaces any earlier reference held in
		// popupWindow.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
		popupWindow.showAtLocation((View) findViewById(R.id.root),
				Gravity.CENTER, 0, 0);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		ListView provinceLv = (ListView) view
				.findViewById(R.id.provinceLv);
		ListView cityLv = (ListView) view.findViewById(R.id.cityLv);
		ListView countryLv = (ListView) view
				.findViewById(R.id.countryLv);
		// Only the province list is visible at first. The city list appears after a province with
		// several cities is picked, and the district list appears after a city is chosen.
		cityLv.setVisibility(View.GONE);
		countryLv.setVisibility(View.GONE);
		final TextView okButton = (TextView) view
				.findViewById(R.id.ok);
		// OK commits the province and city and clears the district. A reload, if needed, is keyed
		// by the city id; picking a district instead goes through applyCitySelection and uses the
		// district id.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				filterState.countryName = "";
				filterState.countryId = 0;
				//显示选择的城市信息到界面。
				saveFilterState(filterState);
				cityNameView.setText(filter.getDisplayName());
				//根据数据变化情况判断是否需要重新加载数据。
				if (state.isChanged())
				  loadFilterData(filter.getCityId());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Cancel only dismisses the popup. filterState is thrown away, so `filter` keeps its
		// earlier region.
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							popupWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// The province list is built from cityData's province names, with filter's province name
		// marked as the current choice.
		provinceLv.setAdapter(new OptionAdapter(
				cityData.getProvinceNames(), this, filter.getProvinceName(),
				new OptionAdapter.OptionListener() {
					@Override
					public void onSelected(String option) {
						final Province province = cityData
								.getProvinceByName(option);
						// A province with a different id marks the selection as changed, even if
						// the user later picks the same city again.
						if (filterState.provinceId != province.getId())
							state.setChanged(true);
						filterState.provinceId = province.getId();
						filterState.provinceName = province
								.getName();

						// 用于省份里只有一个城市的情况
						if ((province != null)
								&& (province.getCities().size() == 1)) {
							final City tc = province.getCities()
									.get(0);
							if (filterState.cityId != tc.getId())
								state.setChanged(true);
							filterState.cityName = tc.getName();
							filterState.cityId = tc.getId();
							okButton.setVisibility(View.VISIBLE);
							// This district list marks filter's stored district name as current,
							// while the multi-city branch below uses filterState's name.
							OptionAdapter countryAdapter = new OptionAdapter(
									tc.getDistrictNames(),
									FilterMenuActivity.this,
									filter.getCountryName(),
									new OptionAdapter.OptionListener() {
										@Override
										public void onSelected(
												String option) {
											District district = tc
													.getDistrictByName(option);
											applyCitySelection(
													state,
													district,
													filterState);
											popupWindow.dismiss();
										}
									});
							countryLv.setAdapter(countryAdapter);
							countryLv.setVisibility(View.VISIBLE);
						} else {
							// A province with several cities hides OK and the district list until
							// a city is picked, so the user cannot commit a province alone.
							okButton.setVisibility(View.GONE);
							countryLv.setVisibility(View.GONE);
							OptionAdapter cityAdapter = new OptionAdapter(
									province.getCityNames(),
									FilterMenuActivity.this,
									filter.getCityName(),
									new OptionAdapter.OptionListener() {
										@Override
										public void onSelected(
												String option) {
											final City city = province
													.getCityByName(option);
											// Picking a different city sets the changed flag. The
											// district list is then rebuilt for the new city, and
											// OK becomes visible.
											if (filterState.cityId != city
													.getId())
												state.setChanged(true);
											filterState.cityName = city
													.getName();
											filterState.cityId = city
													.getId();
											okButton.setVisibility(View.VISIBLE);
											OptionAdapter countryAdapter = new OptionAdapter(
													city.getDistrictNames(),
													FilterMenuActivity.this,
													filterState.countryName,
													new OptionAdapter.OptionListener() {
														@Override
														public void onSelected(
																String option) {
															District district = city
																	.getDistrictByName(option);
															applyCitySelection(
																	state,
																	district,
																	filterState);
															popupWindow.dismiss();
														}
													});
											countryLv.setAdapter(countryAdapter);
											countryLv
													.setVisibility(View.VISIBLE);
										}
									});
							cityLv.setAdapter(cityAdapter);
							cityLv.setVisibility(View.VISIBLE);
						}
					}
				}));
	}

	/**
	 * Picking a district commits all three levels, updates the header text and closes the chooser.
	 * When any level changed, it reloads options using the district id. For example, if OK is
	 * pressed after choosing city 12, the reload uses 12. If district 1205 is tapped instead, the
	 * reload uses 1205.
	 */
	private void applyCitySelection(FilterChangeFlag state,
			District district, FilterState filterState) {
		if (filterState.countryId != district.getId())
			state.setChanged(true);
		filterState.countryId = district.getId();
		filterState.countryName = district.getName();
		saveFilterState(filterState);
		//显示选择的城市信息到界面。
		cityNameView.setText(filter.getDisplayName());
		//根据数据变化情况判断是否需要重新加载数据。
		if (state.isChanged())
			loadFilterData(district.getId());
	}

	/**
	 * 保存用户的选择的区域信息
	 * 
	 * @param filterState
	 */
	private void saveFilterState(FilterState filterState) {
		// Copies all six region fields into `filter`. This includes an empty district name and id
		// 0 when OK was used.
		filter.setProvinceId(filterState.provinceId);
		filter.setProvinceName(filterState.provinceName);
		filter.setCityId(filterState.cityId);
		filter.setCityName(filterState.cityName);
		filter.setCountryId(filterState.countryId);
		filter.setCountryName(filterState.countryName);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Returns true for every item, so all menu items count as handled. Only home also closes the
	 * popup or the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			close();
		}
		return true;
	}

	/**
	 * The OK button of the option popup. It holds the footer view, because confirmPriceRange reads
	 * the two price fields from it.
	 */
	class PriceConfirmListener implements OnClickListener {
		FilterItemAdapter adapter;
		FilterItem item;
		View view;

		public PriceConfirmListener(FilterItemAdapter adapter,
				FilterItem item, View view) {
			this.adapter = adapter;
			this.item = item;
			this.view = view;
		}

		@Override
		public void onClick(View view) {
			confirmPriceRange(adapter, item, this.view);
		}
	}

	/**
	 * Cancel button of the option popup. Option clicks edit the original item in place, so this
	 * listener puts back the clone made when the popup opened. updateItem swaps it in by label,
	 * which undoes the edits.
	 */
	class DismissListener implements OnClickListener {
		FilterItem item;
		FilterItemAdapter adapter;

		public DismissListener(FilterItem object,
				FilterItemAdapter adapter) {
			this.item = object;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			adapter.updateItem(item);
			popupWindow.dismiss();
		}
	}

	/**
	 * Back inside the option popup. It confirms the price range instead of cancelling it, and
	 * returning true stops the key from also reaching the activity's back handling.
	 */
	class KeyListener implements OnKeyListener {
		FilterItemAdapter adapter;
		FilterItem item;
		View view;

		public KeyListener(FilterItemAdapter adapter,
				FilterItem item, View view) {
			this.adapter = adapter;
			this.item = item;
			this.view = view;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				confirmPriceRange(adapter, item, this.view);
				return true;
			}
			return false;
		}

	}

	/**
	 * A tap on the custom price row selects the custom range. That clears every listed option and
	 * shows the row's check mark.
	 */
	class FooterClickListener implements OnClickListener {
		ImageView checkView;
		SubItemAdapter adapter;
		FilterTabEntity subItem;

		public FooterClickListener(ImageView checkView,
				SubItemAdapter adapter, FilterTabEntity subItem) {
			this.checkView = checkView;
			this.adapter = adapter;
			this.subItem = subItem;
		}

		@Override
		public void onClick(View v) {
			Log.e("filterMenu","footerView");
			selectSubItem(checkView, adapter, subItem);
		}

	}
	/**
	 * Touching either price field selects the custom range as well. Returning false lets the
	 * EditText still take focus and open the keyboard.
	 */
	class TouchListener implements OnTouchListener{
		ImageView checkView;
    SubItemAdapter adapter;
    FilterTabEntity subItem;
      
    public TouchListener(ImageView checkView,
        SubItemAdapter adapter, FilterTabEntity subItem) {
      this.checkView = checkView;
      this.adapter = adapter;
      this.subItem = subItem;
    }
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 selectSubItem(checkView, adapter, subItem);
       return false;
		}
		
	};
	// 选择子项
	private void selectSubItem(ImageView checkView, SubItemAdapter adapter,
			FilterTabEntity subItem) {
		try {
			adapter.clearSelection();
			checkView.setVisibility(View.VISIBLE);
			subItem.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class FilterItemAdapter extends BaseAdapter {
		ArrayList<FilterItem> items;

		public FilterItemAdapter(ArrayList<FilterItem> items) {
			this.items = items;
		}

		/**
		 * Replaces every entry whose label equals the given item's label, then redraws. A null or
		 * empty list, or a null item, does nothing.
		 */
		public void updateItem(FilterItem object) {
			if (items == null || items.size() == 0 || object == null)
				return;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getLabel().equals(object.getLabel())) {
					items.set(i, object);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			FilterItem item = items.get(pos);
			FilterItemHolder holder;
			if (view == null) {
				holder = new FilterItemHolder();
				view = getLayoutInflater().inflate(
						R.layout.filter_item, null);
				holder.nameView =

				(TextView) view.findViewById(R.id.name);
				holder.hintView =

				(TextView) view.findViewById(R.id.hint);
				holder.itemLayout =

				(LinearLayout) view
						.findViewById(R.id.itemLayout);
				view.setTag(holder);
			} else {
				holder = (FilterItemHolder) view.getTag();
			}
			holder.nameView.setText(item.getLabel());
			holder.itemLayout
					.setOnClickListener(new FilterItemClickListener(
							item, this));
			String hint = item.getHintStr();
			holder.hintView.setText(hint);
			// The hint is grey when it reads "全部" and red for any other value, so active filters
			// stand out.
			holder.hintView
					.setTextColor(getResources()
							.getColor(
									hint.equals("全部") ? R.color.grey
											: R.color.red));
			return view;
		}

		class FilterItemHolder {
			TextView nameView;
			TextView hintView;
			LinearLayout itemLayout;
		}

		class FilterItemClickListener implements OnClickListener {
			FilterItem item;
			FilterItemAdapter adapter;

			public FilterItemClickListener(FilterItem item,
					FilterItemAdapter adapter) {
				this.item = item;
				this.adapter = adapter;
			}
			@Override
			public void onClick(View v) {
				showSecondLevelPopup(item, adapter);
				if (null != item) {
					String name = item.getLabel();
					String event = "";
					if (name.equals("品牌")) {
						event = "brand_change";
					} else if (name.equals("口味")) {
						event = "taste_change";
					} else if (name.equals("几人食")) {
						event = "size_change";
					} else if (name.equals("价格")) {
						event = "price_change";
					}
					if(StringUtils.isNotEmpty(event))
						MobclickAgent.onEvent(getApplicationContext(),
							"filter_action", event);
				}
			}

		}
	}

	/**
	 * Opens the option list for one filter row and dismisses any popup already showing. The clone
	 * is a snapshot for cancel, while every other listener works on the original item. A focusable
	 * popup with a background, plus a root that is focusable in touch mode, lets the back key
	 * reach KeyListener.
	 */
	private void showSecondLevelPopup(FilterItem item,
			FilterItemAdapter adapter) {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		final FilterItem object = item.clone();
		View popup = getLayoutInflater().inflate(
				R.layout.layout_filter_menu_pop, null);
		((TextView) popup.findViewById(R.id.title))
				.setText(item.getLabel());
		popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.root),
				Gravity.CENTER, 0, 0);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popup.setFocusableInTouchMode(true);
		// The footer reuses the option row layout. Its name is hidden and its custom range inputs
		// are shown, and it is attached only when the item has a custom value.
		View footerView = getLayoutInflater().inflate(
				R.layout.layout_filter_second_item, null);
		popup.setOnKeyListener(new KeyListener(adapter, item,
				footerView));

		popup.findViewById(R.id.cancel).setOnClickListener(
				new DismissListener(object, adapter));
		ListView modelLv = (ListView) popup
				.findViewById(R.id.listView);
		footerView.findViewById(R.id.name).setVisibility(
				View.GONE);
		footerView.findViewById(R.id.diyLayout).setVisibility(
				View.VISIBLE);

		EditText smallEt = (EditText) footerView
				.findViewById(R.id.smallEt);
		EditText bigEt = (EditText) footerView
				.findViewById(R.id.bigEt);
		ImageView checkImg = (ImageView) footerView
				.findViewById(R.id.check);
		//添加确定按钮
		popup.findViewById(R.id.okBtn)
				.setOnClickListener(
						new PriceConfirmListener(adapter,
								item, footerView)); 
		// A value of -1 means that bound is unset, so its field stays empty. When both bounds are
		// -1, the custom range is forced to unselected, and its check mark then follows the
		// selected flag.
		if (item.getDiyValue() != null) {
			if (item.getDiyValue().getSmallValue() != -1)
				smallEt.setText(""
						+ item.getDiyValue().getSmallValue());
			if (item.getDiyValue().getBigValue() != -1)
				bigEt.setText(""
						+ item.getDiyValue().getBigValue());
			if (item.getDiyValue().getSmallValue() == -1
					&& item.getDiyValue().getBigValue() == -1) {
				item.getDiyValue().setSelected(false);
			}
			checkImg.setVisibility(item.getDiyValue().isSelected() ? View.VISIBLE
					: View.GONE);
			modelLv.addFooterView(footerView);
			SubItemAdapter adapter2 = new SubItemAdapter(item, checkImg);
			modelLv.setAdapter(adapter2);
			//选择项中加入自定义项
      footerView.setOnClickListener(new FooterClickListener(checkImg, adapter2, item.getDiyValue()));
      smallEt.setOnTouchListener(new TouchListener(checkImg, adapter2, item.getDiyValue()));
      bigEt.setOnTouchListener(new TouchListener(checkImg, adapter2, item.getDiyValue()));

		} else {
			// Items without a custom value get no footer, and the adapter gets a null check view,
			// so option clicks have no footer mark to hide.
			modelLv.setAdapter(new SubItemAdapter(item, null));
		}
	}

	/**
	 * Option list for one FilterItem. checkView is the footer's check mark, which is hidden
	 * whenever a normal option is picked.
	 */
	class SubItemAdapter extends BaseAdapter {
		FilterItem filterItem;
		ImageView checkView;

		public SubItemAdapter(FilterItem item, ImageView new_name) {
			this.filterItem = item;
			this.checkView = new_name;
		}

		@Override
		public int getCount() {
			return filterItem.getValues().size();
		}

		/**
		 * Unselects every listed value and redraws. The custom range is not touched; the callers
		 * mark it separately.
		 */
		public void clearSelection() {
			if (filterItem == null || filterItem.getValues() == null)
				return;
			for (FilterTabEntity o : filterItem.getValues()) {
				o.setSelected(false);
			}
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int pos) {
			return filterItem.getValues().get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView,
				ViewGroup parent) {
			SubItemHolder holder;
			if (convertView == null) {
				holder = new SubItemHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_filter_second_item,
						null);

				holder.itemLayout =

				(LinearLayout) convertView
						.findViewById(R.id.itemLayout);
				holder.checkView =

				(ImageView) convertView
						.findViewById(R.id.check);
				holder.nameView =

				(TextView) convertView
						.findViewById(R.id.name);
				holder.diyLayout =

				(LinearLayout) convertView
						.findViewById(R.id.diyLayout);
				holder.smallEdit =

				(EditText) convertView
						.findViewById(R.id.smallEt);
				holder.bigEdit =

				(EditText) convertView
						.findViewById(R.id.bigEt);
				convertView.setTag(holder);
			} else {
				holder = (SubItemHolder) convertView
						.getTag();
			}
			//具体某一项的数据逻辑
			FilterTabEntity item = filterItem.getValues().get(pos);
			//初始时都隐藏自定义项
			holder.diyLayout.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.VISIBLE);
      holder.nameView.setText(item.getLabel());
      holder.checkView.setVisibility(item.isSelected() ? View.VISIBLE
          : View.GONE);
      holder.itemLayout
          .setOnClickListener(new SubItemClickListener(
              item, filterItem,
              SubItemAdapter.this,
              checkView));

			return convertView;
		}

		class SubItemHolder {
			LinearLayout itemLayout;
			ImageView checkView;
			TextView nameView;
			LinearLayout diyLayout;
			EditText smallEdit;
			EditText bigEdit;
		}

		class SubItemClickListener implements OnClickListener {
			FilterTabEntity subItem;
			FilterItem filterItem;
			SubItemAdapter adapter;
			ImageView checkView;

			public SubItemClickListener(FilterTabEntity subItem,
					FilterItem filterItem,
					SubItemAdapter adapter,
					ImageView checkView) {
				this.subItem = subItem;
				this.filterItem = filterItem;
				this.adapter = adapter;
				this.checkView = checkView;
			}

			@Override
			public void onClick(View v) {
				// The "all" option toggles off if it is selected; otherwise the choice goes to
				// selectedByLabel("全部").
				if (subItem.isTypeAll()) {
					if (subItem.isSelected()) {
						subItem.setSelected(false);
					} else {
						filterItem.selectedByLabel("全部");
					}
				} else {
					// A selected option is simply unselected. An unselected one hides the footer
					// check; if "all" was active, "all" is dropped and this option is added.
					if (subItem.isSelected()) {
						subItem.setSelected(false);
					} else {
						if (checkView != null)
							checkView
									.setVisibility(View.GONE);
						if (filterItem.isAllSelected()) {
							filterItem.setAllSelected(false);
							subItem.setSelected(true);
						} else {
							// When "all" was not active, the custom range is unselected and the
							// choice goes to selectedByLabel with this option's label.
							if (filterItem.getDiyValue() != null)
								filterItem.getDiyValue()
										.setSelected(false);
							filterItem
									.selectedByLabel(subItem.getLabel());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles reloaded filter options. Results that arrive after the activity is finishing are
	 * ignored, and a null result keeps the current filter and only shows a toast.
	 */
	private ApiCallback<FilterData> apiCallback = 

	new ApiCallback<FilterData>() {

		@Override
		public void onPreExecute() {
			showLoading();
		}
		@Override
		public void onComplete(int code, FilterData data) {
			if (isFinishing())
				return;
			hideProgress();
			if (null == data) {
				showToast("服务器异常");
				return;
			}
			// The user's region choice is copied into the new data before it replaces `filter`, so
			// the header and the returned result keep that choice.
			data.setCityId(filter.getCityId());
			data.setCityName(filter.getCityName());
			data.setCountryName(filter.getCountryName());
			data.setCountryId(filter.getCountryId());
			data.setProvinceName(filter.getProvinceName());
			data.setProvinceId(filter.getProvinceId());
			filter = data;
			// The list and the tag strip are rebuilt from the new data. The tag area is shown only
			// when the tag item has a value list.
			listView
					.setAdapter(new FilterItemAdapter(
							filter.getItems()));
			if (null != filter.getTagItem() && null != filter.getTagItem().getValues()
					&& null != tagView) {
				tagView.setTags(filter.getTagItem().getNames(),
						filter.getTagItem().getSelected(), filter
								.getTagItem().isAllSelected());
				tagView.setVisibility(View.VISIBLE);
				tagLayout.setVisibility(View.VISIBLE);
			}else{
        tagView.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
      }
		}

		@Override
		public void onException(ApiException error) {
			if (isFinishing())
				return;
			hideProgress();
			showToast(error.getMessage());
		}
	};

	/**
	 * The id passed is the city id when OK was pressed, or the district id when a district was
	 * picked. Address and category come from the intent.
	 */
	private void loadFilterData(int countryId) {
		ApiClient.getFilterData(address, category,
				countryId, apiCallback);
	}

  /** 请求城市信息。 */
	private void requestCityData() {
		// Sends the cached version saved by cityCallback, so the request reflects which data is
		// already held locally.
		ApiClient.getCityData(PrefUtils
				.getCityVersion(getApplicationContext()), cityCallback);
	}

	/**
	 * 校验并保存自定义的价格区间，然后关闭弹窗。
	 * 
	 * @param adapter
	 * @param item
	 * @param footerView
	 */
	private void confirmPriceRange(FilterItemAdapter adapter,
			FilterItem item, View footerView) {
		// Validation runs only while the custom range is selected. Otherwise the list is simply
		// redrawn and the popup closed.
		if (item.getDiyValue() != null && item.getDiyValue().isSelected()) {
			EditText smallEt = (EditText) footerView
					.findViewById(R.id.smallEt);
			EditText bigEt = (EditText) footerView
					.findViewById(R.id.bigEt);
			int smallEtText = 0, bigEtText = 0;
			// A field that fails to parse stays at 0. For example, min
			// "5" with max empty gives 5 and 0, which is caught by the "最大值比最小值小" check.
			try {
				smallEtText = Integer.valueOf(smallEt
						.getText().toString());
			} catch (Exception e) {
			}
			try {
				bigEtText = Integer.valueOf(bigEt.getText()
						.toString());
			} catch (Exception e) {
			}
			// On either toast the method returns with the popup still open, so the user can
			// correct the input. For example, "10" and "50" are stored as 10 and 50, while both
			// fields empty gives 0 and 0 and is rejected.
			if (smallEtText == 0 && bigEtText == 0) {
				showToast("您还未输入价格区间哦~");
				return;
			} else if (bigEtText < smallEtText) {
				showToast("最大值比最小值小");
				return;
			}
			item.getDiyValue().setSmallValue(smallEtText);
			item.getDiyValue().setBigValue(bigEtText);
		}
		// Redraws the filter rows, so their hints can reflect the edits made in the popup, then
		// closes the popup.
		adapter.notifyDataSetChanged();
		popupWindow.dismiss();
	}
}
