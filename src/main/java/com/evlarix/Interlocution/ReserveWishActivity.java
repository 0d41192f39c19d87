/*
 * Shows the living persons passed in the "persons" extra as a list, all pre-selected, so the user
 * can book birthday wishes for the ones still ticked. Tapping the wish button may first ask for
 * the user's name. It then reserves wishes for the remote ids of the selected persons, fetching
 * those ids from the server by local id when some are missing. Each network step runs only after
 * CallbackRegistry supplies a signed-in user. Every exit goes through exitWithResult, which saves
 * the filtered list and reports RESULT_OK only after a reservation succeeded.
 */
package com.evlarix.Interlocution;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.dao.CacheManager;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.PersonList;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReserveWishActivity extends BaseActivity {

	@BindView(R.id.iv_close)
	ImageView ivClose;

	@BindView(R.id.list_wish)
	ListView listWish;

	@BindView(R.id.btn_wish)
	Button btnWish;

	@BindView(R.id.tv_info)
	TextView tvInfo;

	/**
	 * Starts as the intent extra, is then replaced by the alive-only copy, and is the list the
	 * adapter and exitWithResult use.
	 */
	private ArrayList<Person> persons = new ArrayList<>();
	/**
	 * Holds the same Person objects as persons; rows toggle membership here, and submitWishes
	 * reads it.
	 */
	private ArrayList<Person> selectedPersons = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_wish);
		ButterKnife.bind(this);
		// This is null when the extra is absent, which sends the screen straight to exitWithResult
		// below.
		persons = (ArrayList<Person>) getIntent().getSerializableExtra("persons");
		if (persons != null && persons.size() > 0) {
			ArrayList<Person> unDeadPersons = new ArrayList<>();
			for (Person person : persons) {
				if (person.isAlive()) {
					unDeadPersons.add(person);
				}
			}
			// Dead persons are dropped before anything else reads the list, so they are never
			// shown, selected or saved back.
			persons = unDeadPersons;
		}
		if (persons != null) {
			// Every shown person starts selected; the user unticks rows to leave them out.
			selectedPersons.addAll(persons);
		}
		if (persons == null || persons.size() == 0) {
			exitWithResult();
		} else {
			setupViews();
			// Written only when the list is actually shown, as the session year and month joined
			// by a hyphen.
			PrefUtils.putString("reserve-wish", AppSession.getInstance().getYear() + "-" + AppSession.getInstance().getMonth());
		}
		MobclickAgent.onEvent(this, "preblessingView");

	}

	private void setupViews() {
		listWish.setAdapter(new WishPersonAdapter(persons));

		// Until tapped, the info view shows a short underlined link-style prompt; tapping it swaps
		// in the full explanation text.
		tvInfo.setText(Html.fromHtml("<font color='#3CACDF'><u>这是什么？</u></color>"));

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});

		tvInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvInfo.setText("我们将为您选中的好友在生日当天以您的名义送上祝福短信，仅在每年生日当天发送一条，期限10年，费用由示例应用承担。");
			}
		});

		btnWish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ReserveWishActivity.this, "preblessingViewConfirm");
				Person userProfile = MyApplication.getInstance().getUserProfile();
				// A missing profile or empty name routes through the name dialog first; otherwise
				// wishes go out at once.
				if (userProfile == null || TextUtils.isEmpty(userProfile.getName())) {
					showNameDialog();
				} else {
					submitWishes();
				}
			}
		});
	}

	/**
	 * Built on first use by showNameDialog and reused afterwards, so its listeners are attached
	 * only once.
	 */
	private Dialog wishDialog;

	/**
	 * Set only in the successful reservation callback; exitWithResult reads it to decide whether
	 * to set RESULT_OK.
	 */
	private boolean wishSent;

	private void showNameDialog() {
		if (wishDialog == null) {
			// A translucent full-screen window sized MATCH_PARENT, with the area behind dimmed to
			// 0.7.
			wishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams lp = wishDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.7f;
			wishDialog.getWindow().setAttributes(lp);
			wishDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			wishDialog.setContentView(R.layout.dialog_set_name);
			// Touching outside does not dismiss it, so the close icon and the confirm button are
			// the intended ways out.
			wishDialog.setCanceledOnTouchOutside(false);
			final EditText nameInput = (EditText) wishDialog.findViewById(R.id.et_name);
			wishDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing skips naming but still submits the wishes.
					wishDialog.dismiss();
					submitWishes();
				}
			});
			wishDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = nameInput.getText().toString().trim();
					// The trimmed input must be non-empty; otherwise a toast is shown and the
					// dialog stays open.
					if (TextUtils.isEmpty(name)) {
						showToast("请输入姓名");
						return;
					}
					wishDialog.dismiss();
					saveNameAndSend(name);
				}
			});
		}
		if (!wishDialog.isShowing()) {
			wishDialog.show();
		}
	}

	/**
	 * Sets the name on the profile and sends it to the server. Wishes are submitted only after the
	 * update succeeds, or at once when no profile is loaded.
	 */
	private void saveNameAndSend(String name) {
		final Person user = MyApplication.getInstance().getUserProfile();
		if (user == null) {
			submitWishes();
			return;
		}
		// The in-memory profile gets the new name before the server call is made.
		user.setName(name);
		ApiClient.updateUser(this, user, new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int id, ApiResponse response) {
				hideLoading();
				// Skips all UI work if the activity was closed while the request was running.
				if (isFinishing()) {
					return;
				}
				if (wishDialog != null) {
					wishDialog.dismiss();
				}
				// The cache is invalidated and the updated user is saved to preferences before the
				// wishes are sent.
				CacheManager.getInstance().invalidate();
				PrefUtils.saveUser(ReserveWishActivity.this, user, true);
				submitWishes();
			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
				showToast(e.getMessage());
			}
		});
	}

	private void submitWishes() {
		// Sends directly only if every selected person already has a remote id. For example, with
		// 3 selected and 2 remote ids, 2 is not 3, so the ids are fetched. With nothing selected,
		// 0 equals 0, so sendWishes gets an empty list and shows its prompt.
		if (collectPersonNames().size() == selectedPersons.size()) {
			sendWishes(collectPersonNames());
		} else {
			fetchSuggestedNames();
		}
	}

	/**
	 * Returns the local id of every selected person as a string, whether or not that person
	 * already has a remote id.
	 */
	private ArrayList<String> collectPersonIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (Person person : selectedPersons) {
			ids.add(String.valueOf(person.getLocalid()));
		}
		return ids;
	}

	/**
	 * Returns only non-empty remote ids, so its size is less than selectedPersons' size whenever
	 * any selected person lacks one.
	 */
	private ArrayList<String> collectPersonNames() {
		ArrayList<String> names = new ArrayList<>();
		for (Person person : selectedPersons) {
			if (!TextUtils.isEmpty(person.getRemoteId())) {
				names.add(person.getRemoteId());
			}
		}
		return names;
	}

	/**
	 * Gets remote ids for all selected persons by their local ids. A failed id request shows its
	 * message; other failures or an empty answer end without sending.
	 */
	private void fetchSuggestedNames() {
		CallbackRegistry.getInstance().fetchUser(new CallbackRegistry.CardDrawCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ApiException e) {

			}

			@Override
			public void onSuccess(SignedInUser user) {
				if (isFinishing() || user == null) {
					return;
				}
				// The server answer replaces the local remote ids completely; the list sent on is
				// built only from the returned persons.
				ApiClient.fetchPersons(user.getUid(), user.getToken(), collectPersonIds(), new ApiCallback<PersonList>() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onComplete(int id, PersonList response) {
						if (isFinishing() || response == null || response.getPersons().size() == 0) {
							return;
						}
						ArrayList<String> names = new ArrayList<>();
						for (Person p : response.getPersons()) {
							names.add(p.getRemoteId());
						}
						sendWishes(names);
					}

					@Override
					public void onException(ApiException e) {
						showToast(e.getMessage());
					}
				});
			}
		});
	}

	private void sendWishes(final ArrayList<String> names) {
		// An empty list means nobody is selected, so the user is asked to pick friends and no
		// request is made.
		if (names == null || names.size() == 0) {
			showToast("请先选择祝福的好友");
			return;
		}
		// A failed reservation leaves the screen open and shows its message.
		CallbackRegistry.getInstance().fetchUser(new CallbackRegistry.CardDrawCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ApiException e) {

			}

			@Override
			public void onSuccess(SignedInUser user) {
				if (isFinishing() || user == null) {
					return;
				}
				ApiClient.reserveWishes(user.getUid(), user.getToken(), names, new ApiCallback<ApiResponse>() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onComplete(int id, ApiResponse response) {
						// A null response ends silently with the screen still open.
						if (isFinishing() || response == null) {
							return;
						}
						showToast("对方会及时收到您的祝福哦");
						wishSent = true;
						exitWithResult();
					}

					@Override
					public void onException(ApiException e) {
						showToast(e.getMessage());
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exitWithResult so the list is saved and the result set on this
		// path as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitWithResult() {
		// Saves the alive-only list built in onCreate, not the original extra.
		PrefUtils.savePersons(persons);
		if (wishSent) {
			setResult(RESULT_OK);
		}
		finish();
	}


	/**
	 * Reads and changes the activity's selectedPersons directly, so tick state survives row
	 * recycling.
	 */
	class WishPersonAdapter extends BaseAdapter {

		private ArrayList<Person> persons = new ArrayList<>();

		public WishPersonAdapter(ArrayList<Person> persons) {
			this.persons = persons;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its layout and caches its child views in a holder tag; a recycled
			// row reuses that holder.
			WishItemHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ReserveWishActivity.this, R.layout.item_reserve_wish, null);
				holder = new WishItemHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_label);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (WishItemHolder) convertView.getTag();
			}

			final Person person = persons.get(position);
			holder.label.setText(person.getGroupLabel());
			// Show the group label only on the first item of each group
			if (position > 0 && person.getGroupLabel().equals(persons.get(position - 1).getGroupLabel())) {
				holder.label.setVisibility(View.GONE);
			} else {
				holder.label.setVisibility(View.VISIBLE);
			}
			// The default avatar is shown while the image loads or when it cannot be loaded.
			Glide.with(ReserveWishActivity.this).load(person.getAvatar()).dontAnimate().placeholder(R.drawable.default_avator).into(holder.avatar);
			holder.name.setText(person.getName());
			holder.day.setText(person.getDayLabel());
			holder.select.setImageResource(selectedPersons.contains(person) ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
			// The listener is set on every bind so a recycled row toggles the person now shown,
			// not the one it held before.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedPersons.contains(person)) {
						selectedPersons.remove(person);
					} else {
						selectedPersons.add(person);
					}
					// Redraws every row so the tick icons match selectedPersons.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	class WishItemHolder {
		TextView label;

		RelativeLayout container;

		ImageView avatar;

		TextView name;

		TextView day;

		ImageView select;
	}

}
