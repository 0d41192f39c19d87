/*
 * Shows a paged grid of greeting cards that the user can download and then open for editing. Cards
 * arrive 20 per request through ApiClient and are appended to the shared cards list that
 * CardAdapter renders. Each position has a state in itemStates: 0 idle, 1 downloading, 2 ready. A
 * tap on an idle cell downloads the front image and then, if the card has one, the back image into
 * cardDir, naming each file after its URL's hashCode; a tap on a ready cell opens
 * CreateCardActivity with the local paths kept in filePaths. Download callbacks find the cell
 * through holderAt, because the view at a position may have been recycled.
 */
package com.evlarix.Interlocution.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.CreateCardActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.download.ImageDownloadTask;
import com.evlarix.Interlocution.entity.CardItem;
import com.evlarix.Interlocution.entity.CardListResponse;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class LocalCardFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; onActivityCreated looks the grid up inside it, so
	 * onCreateView must have run first.
	 */
	private View frameLayout;
	private GridView gridView;
	private CardAdapter adapter;
	/**
	 * Shared download and cache folder: both downloads write here and findCachedFile scans it, so
	 * a file named after url.hashCode() acts as the cache key. It is computed once, when the class
	 * loads, from the application context.
	 */
	private static final String cardDir = String.valueOf(MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null))
			+ "/365shengri/Card/";
	/**
	 * Cleared by an empty or failed page, which stops further scroll-triggered fetches.
	 */
	private boolean hasMore = true;
	/**
	 * Next page index for fetchCards. The first fetch passes 0 directly, and this field is
	 * incremented only after a non-empty page arrives, so after the first page it is 1.
	 */
	private int page = 0;
	/**
	 * Prevents a second scroll fetch while one is in flight; set in onScroll and cleared on both
	 * success and error.
	 */
	private boolean loading = false;
	private ArrayList<CardItem> cards = new ArrayList<>();
	private CardFinishReceiver receiver;
	/**
	 * Holds off scroll fetches until the first response, success or error, has arrived; with an
	 * empty grid onScroll sees 0 + 0 == 0 and would otherwise fetch at once.
	 */
	private boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frameLayout = inflater.inflate(R.layout.card_layout, null);
		return frameLayout;
	}

	/**
	 * Serves both the initial fetch and every later page fetch.
	 */
	ApiCallback<CardListResponse> callback = new ApiCallback<CardListResponse>() {

		@Override
		public void onPreExecute() {
			showLoading("请稍候...");
		}

		@Override
		public void onException(ApiException e) {
			dismissLoading();
			loading = false;
			firstLoad = false;
			showToast(e.getMessage());
		}

		@Override
		public void onComplete(int resultId, CardListResponse result) {
			handleResult(resultId, result);
		}

		// An empty list ends paging with no toast; a non-empty list is appended, page advances and
		// the grid refreshes; a null response or null list shows a toast and ends paging. Example:
		// a first page of 20 cards leaves page at 1 and cards at 20 entries.
		public void handleResult(int resultId, CardListResponse r) {
			loading = false;
			firstLoad = false;
			dismissLoading();
			if (r != null && r.getCards() != null) {
				if (r.getCards().size() == 0) {
					hasMore = false;
					return;
				}
				hasMore = true;
				page++;
				cards.addAll(r.getCards());
				adapter.notifyDataSetChanged();
				// getView and onClick index itemStates by position, so it must have at least
				// cards.size() entries; each new entry starts idle (0).
				for (int i = 0; i < cards.size(); i++) {
					itemStates.add(0);
				}
			} else {
				showToast("出了点问题");
				hasMore = false;
			}

		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a network the grid, adapter and receiver are never set up;
		// unregisterCardReceiver tolerates the null receiver.
		if (!ApiClient.isNetworkAvailable(getActivity())) {
			showToast("没有网络，精美的贺卡看不了哦");
			return;
		}
		source = getActivity().getIntent().getStringExtra("from");
		gridView = (GridView) frameLayout.findViewById(R.id.card_grid);
		adapter = new CardAdapter();
		gridView.setAdapter(adapter);
		// The loading flag is not set for this first call; firstLoad keeps scroll fetches off
		// until it returns.
		ApiClient.fetchCards(0, 20, callback);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last item is visible, e.g. first visible 8 plus 12 visible equals
				// 20 total.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !loading && hasMore && !firstLoad) {
					loading = true;
					ApiClient.fetchCards(page, 20, callback);
				}

			}
		});
		// Only a warning; downloads are still attempted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast t = Toast.makeText(getActivity(), "未检测到SD卡", Toast.LENGTH_LONG);
			t.show();
			VdsAgent.showToast(t);
		}
		receiver = new CardFinishReceiver();
		// Unregistered either when a "com.card.finish" broadcast arrives or in onDestroy,
		// whichever comes first.
		getActivity().registerReceiver(receiver, new IntentFilter("com.card.finish"));
	}

	/**
	 * Last download task started for each position; the back-image task replaces the front one.
	 */
	private SparseArray<ImageDownloadTask> downloadTasks = new SparseArray<>();
	/**
	 * Per position, key 1 holds the front image path and key 2 the back image path; openCreateCard
	 * reads them.
	 */
	private SparseArray<SparseArray<String>> filePaths = new SparseArray<>();
	/**
	 * The "from" extra of the host intent, sent with the tap event.
	 */
	private String source = "";

	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.card_item, null);
				holder = new CardViewHolder();
				holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.pro_bg);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.picView = (ImageView) convertView.findViewById(R.id.pic);
				holder.downloadIcon = (ImageView) convertView.findViewById(R.id.down);
				holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}

			final CardItem item = cards.get(position);
			Glide.with(getActivity()).load(item.getThumbUrl()).placeholder(R.drawable.default_img).into(holder.picView);
			// Checked on every bind: a cached front, plus a cached back when the card has a back
			// URL, marks the position ready (2) and records its paths, even if its stored state
			// was 0 or 1.
			String front = findCachedFile(item.getFrontUrl());
			String back = findCachedFile(item.getBackUrl());
			if (front != null) {
				if (!TextUtils.isEmpty(item.getBackUrl())) {
					if (back != null) {
						itemStates.set(position, 2);
						SparseArray<String> paths = new SparseArray<>();
						paths.put(1, front);
						paths.put(2, back);
						filePaths.put(position, paths);
					}
				} else {
					// With no back URL, key 2 gets whatever the back lookup returned;
					// openCreateCard does not read it in that case.
					itemStates.set(position, 2);
					SparseArray<String> paths = new SparseArray<>();
					paths.put(1, front);
					paths.put(2, back);
					filePaths.put(position, paths);
				}
			}
			int state = itemStates.get(position);
			setItemState(state, holder);

			// A new listener per bind carries the current position and item into a recycled cell.
			holder.itemLayout.setOnClickListener(new CardClickListener(position, holder, item));

			return convertView;
		}

		class CardClickListener implements View.OnClickListener {

			private CardItem card;
			private int position;
			CardViewHolder holder;

			public CardClickListener(int position, CardViewHolder holder, CardItem card) {
				this.position = position;
				this.holder = holder;
				this.card = card;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				downloadClicked = true;
				DensityUtils.logEvent(getActivity(), "birth_card", source, "carddown");
				int state = itemStates.get(position);
				// Idle starts the front download, downloading only shows a toast, and any other
				// state opens the editor.
				if (state == 0) {
					itemStates.set(position, 1);
					setItemState(state, holder);
					downloadFrontImage(holder, position, card);
					AppUtils.logEvent(getActivity(), "card2", card.getId() + "");
				} else if (state == 1) {
					showToast("不要急，正在制作贺卡，^_^");
				} else {
					openCreateCard(card, position);
				}
			}

		}
	}

	private ArrayList<Integer> itemStates = new ArrayList<>();

	/**
	 * These are compile-time constants, which lets setItemState use them as case labels; they
	 * match the literals 0, 1 and 2 written into itemStates elsewhere.
	 */
	private final int statusIdle = 0;
	private final int statusLoading = 1;
	private final int statusDone = 2;
	private boolean downloadClicked = false;

	/**
	 * Changes only visibility: idle shows the download icon, loading shows the progress overlay
	 * and bar, done hides all three. Each change is mirrored to VdsAgent. Any other value leaves
	 * the views as they were.
	 */
	public void setItemState(int state, CardViewHolder holder) {
		switch (state) {
		case statusIdle:
			holder.progressLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressLayout, View.GONE);
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
			break;
		case statusLoading:
			holder.downloadIcon.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.progressLayout, View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.progressBar, View.VISIBLE);
			break;
		case statusDone:
			holder.downloadIcon.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressLayout, View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
			break;

		}
	}

	/**
	 * Returns without effect once the fragment is detached. Expects filePaths to hold an entry for
	 * position, as set by getView or a finished download.
	 */
	public void openCreateCard(CardItem item, int position) {
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), CreateCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("item", item);
		intent.putExtra("front_pic", filePaths.get(position).get(1));
		intent.putExtra("picUrl", item.getFrontUrl());
		AppUtils.logEvent(getActivity(), "card", item.getId() + "");
		// The back path is sent only for cards that have a back URL.
		if (!TextUtils.isEmpty(item.getBackUrl())) {
			intent.putExtra("back_pic", filePaths.get(position).get(2));
		}
		startActivity(intent);
	}

	public void downloadFrontImage(final CardViewHolder holder, final int position, final CardItem item) {
		// The file name is the front URL's hashCode, which is the same name findCachedFile looks
		// for.
		ImageDownloadTask task = new ImageDownloadTask(item.getFrontUrl(), cardDir, item.getFrontUrl().hashCode() + "",
				new ImageDownloadTask.DownloadListener() {

					@Override
					public void onProgress(long writeTo, long total) {
						// with a back image the front download fills only the first half of the bar
						int progress;
						if (TextUtils.isEmpty(item.getBackUrl())) {
							// Example: 300 of 600 bytes gives 50 for a front-only card and 25 when
							// a back image follows.
							progress = (int) (writeTo * 100 / total);
						} else {
							progress = (int) (writeTo * 50 / total);
						}
						// An off-screen cell gets no progress update, but its state is still
						// tracked in itemStates and applied when it is bound again.
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setProgress(progress);
						}
					}

					@Override
					public void onStart() {
						itemStates.set(position, 1);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setMax(100);
							setItemState(statusLoading, current);
						}
					}

					@Override
					public void onError(ApiException e) {
						itemStates.set(position, 0);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							setItemState(statusIdle, current);
						}
					}

					@Override
					public void onSuccess(File file) {
						// Replaces any earlier paths for this position; the back download later
						// adds key 2 to this same map.
						SparseArray<String> paths = new SparseArray<>();
						paths.put(1, file.getAbsolutePath());
						filePaths.put(position, paths);
						if (!TextUtils.isEmpty(item.getBackUrl())) {
							// The back download starts only after the front one succeeds, so the
							// front path is already stored when the back's onSuccess reads
							// filePaths.
							downloadBackImage(holder, position, item);
						} else {
							itemStates.set(position, 2);
							CardViewHolder current = holderAt(position);
							if (current != null) {
								setItemState(statusDone, current);
							}
							// The editor opens on its own once the last needed image has finished.
							openCreateCard(item, position);
						}
					}

					@Override
					public void onCancel() {
						itemStates.set(position, 0);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setProgress(0);
							setItemState(statusIdle, current);
						}
					}
				});
		downloadTasks.put(position, task);
		task.execute();
	}

	public void downloadBackImage(final CardViewHolder holder, final int position, final CardItem item) {
		ImageDownloadTask task = new ImageDownloadTask(item.getBackUrl(), cardDir, item.getBackUrl().hashCode() + "",
				new ImageDownloadTask.DownloadListener() {

					@Override
					public void onProgress(long writeTo, long total) {
						// Maps the back download onto 50 to 100, e.g. 150 of 300 bytes gives 75.
						int progress = (int) (50 + writeTo * 50 / total);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setProgress(progress);
						}
					}

					@Override
					public void onStart() {
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setMax(100);
						}
						itemStates.set(position, 1);
					}

					@Override
					public void onError(ApiException e) {
						// The back failure resets the cell to idle, so the next tap starts again
						// from the front image.
						itemStates.set(position, 0);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							setItemState(statusIdle, current);
						}
					}

					@Override
					public void onSuccess(File file) {
						itemStates.set(position, 2);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							setItemState(statusDone, current);
						}
						// Reuses the map created by the front download's onSuccess for this
						// position.
						SparseArray<String> paths = filePaths.get(position);
						paths.put(2, file.getAbsolutePath());
						filePaths.put(position, paths);
						openCreateCard(item, position);
					}

					@Override
					public void onCancel() {
						itemStates.set(position, 0);
						CardViewHolder current = holderAt(position);
						if (current != null) {
							current.progressBar.setProgress(0);
							setItemState(statusIdle, current);
						}
					}
				});
		downloadTasks.put(position, task);
		task.execute();
	}

	/**
	 * Returns the holder of the cell currently showing position, or null when it is off screen.
	 */
	private CardViewHolder holderAt(int position) {
		// The child index is relative to the first visible cell, e.g. position 14 with first
		// visible 12 gives child 2; getChildAt returns null when the index is outside the visible
		// children.
		View child = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
		return child == null ? null : (CardViewHolder) child.getTag();
	}

	/**
	 * Page name reported at start and end in onResume and onPause.
	 */
	String pageName = "CardActivity";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Cached in each cell's tag so that recycled views skip the findViewById lookups.
	 */
	class CardViewHolder {
		LinearLayout progressLayout;
		ProgressBar progressBar;
		ImageView picView;
		ImageView downloadIcon;
		FrameLayout itemLayout;
	}

	/**
	 * Scans cardDir for a file whose name equals pic.hashCode() as a decimal string and returns
	 * its absolute path. Returns null when the folder does not exist, pic is null, or nothing
	 * matches.
	 */
	public String findCachedFile(String pic) {
		File f = new File(cardDir);
		if (f.exists() && pic != null) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equals(pic.hashCode() + "")) {
					return files[i].getAbsolutePath();
				}
			}
			return null;
		} else {
			return null;
		}
	}

	class CardFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			// Only this action leads to unregistering; any other intent is ignored.
			if (intent != null && intent.getAction().equals("com.card.finish")) {
				unregisterCardReceiver();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterCardReceiver();
	}

	/**
	 * The null check and reset make a second call harmless, for example a broadcast followed by
	 * onDestroy.
	 */
	private void unregisterCardReceiver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
