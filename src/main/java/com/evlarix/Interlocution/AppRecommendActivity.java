/*
 * Shows a paged list of recommended apps that are not yet installed, and downloads and installs
 * their APKs on request. Pages arrive through an asynchronous API callback, and a new page is
 * requested when the scroll view reaches its bottom. Each kept app gets a state entry in
 * downloadStates, which getView, the click listener and the download callbacks all read and
 * update. Running downloads are kept in downloadTasks by app id, so a later click can stop one or
 * fetch its finished file. updateButtonState turns each state into the row's button or progress
 * display.
 */
package com.evlarix.Interlocution;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.AppListResponse;
import com.evlarix.Interlocution.download.ImageDownloadTask;
import com.evlarix.Interlocution.entity.AppInfo;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PackageUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.view.DownloadView;
import com.evlarix.Interlocution.view.MyListView;
import com.evlarix.session.store.SessionStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppRecommendActivity extends BaseActivity {
	private MyListView listView;
	private AppListAdapter adapter;
	/**
	 * Grows by one filtered page per successful load; the adapter reads this list directly.
	 */
	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	/**
	 * Zero-based page index sent to the API; it is advanced only after a non-empty page arrives.
	 */
	private int page = 0;
	// 0：未下载，1：下载中，2：已下载
	private HashMap<Long, Integer> downloadStates = new HashMap<Long, Integer>();
	/**
	 * True while a page request is in flight, which stops the touch listener from sending a second
	 * one.
	 */
	private boolean loading;
	/**
	 * Becomes false on the first empty or null response, and after that no further pages are
	 * requested.
	 */
	private boolean hasMore = true;
	/**
	 * Holds each started task by app id; entries are never removed, so after success the task
	 * still supplies the downloaded file.
	 */
	private HashMap<Long, ImageDownloadTask> downloadTasks = new HashMap<Long, ImageDownloadTask>();
	/**
	 * Shared by all instances and resolved once when the class is initialized, so MyApplication
	 * must already exist at that point.
	 */
	private static final String downloadDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null)
			+ "/365shengri/AppRecommend/";
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setTitle("精品应用");
		setContentView(R.layout.news_layout);
		listView = (MyListView) findViewById(R.id.lv);
		scrollView = (ScrollView) findViewById(R.id.sv);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        // 这里面的0是顶部，后面那个是底部
		        if (scrollView.getScrollY() ==(scrollView.getChildAt(0).getHeight()- scrollView.getHeight())){
		        
		            if(!loading && hasMore){
		            	loadApps();
		            	loading = true;
		            }
		          
		        }  
				// Returning false leaves the touch to the scroll view, so scrolling still works.
				return false;
			}
		});
		loadApps();
	}

	public void loadApps() {
		int pageSize = 20;
		ApiClient.getRecommendApps(SessionStore.getToken(MyApplication.getInstance().getApplicationContext()), page, pageSize,
				new ApiCallback() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onException(ApiException exception) {
						loading = false;
					}

					@Override
					public void onComplete(int status, Object result) {
						handleResponse(status, (AppListResponse) result);
					}

					// Clears loading for every reply, then appends the page minus installed apps;
					// the adapter is created lazily on the first page that has data.
					public void handleResponse(int status, AppListResponse result) {
						loading = false;
						if (result == null || result.getApps() == null || result.getApps().size() == 0) {
							hasMore = false;
							return;
						}
						hasMore = result.getApps().size() != 0;
						page++;
						// Apps whose package is already installed are dropped here, so a page can
						// add fewer than pageSize rows, or none.
						apps.addAll(filterInstalled(result.getApps()));
						if (listView.getAdapter() == null || adapter == null) {
							adapter = new AppListAdapter();
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Returns the apps whose package name is not in the installed list, keeping their order, and
	 * sets each kept app's state to 0. getView and onClick unbox this entry, so it must exist for
	 * every listed app; an id seen again is reset to 0.
	 */
	public ArrayList<AppInfo> filterInstalled(ArrayList<AppInfo> apps) {
		ArrayList<String> installedApps = PackageUtils.getInstalledPackages(this);
		ArrayList<AppInfo> result = new ArrayList<AppInfo>();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo info = apps.get(i);
			if (!installedApps.contains(info.getPackageName())) {
				result.add(info);
				downloadStates.put(info.getId(), 0);
			}
		}
		return result;
	}

	class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the ViewHolder tag, then rebinds the icon, text and button
		 * state for this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.app_item, null);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.intro = (TextView) convertView.findViewById(R.id.app_intro);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.appLayout = (LinearLayout) convertView.findViewById(R.id.app_layout);
				holder.actionButton = (TextView) convertView.findViewById(R.id.button);
				holder.progressView = (DownloadView) convertView.findViewById(R.id.progress);
				holder.buttonLayout = (FrameLayout) convertView.findViewById(R.id.button_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppInfo info = apps.get(position);
			Glide.with(AppRecommendActivity.this).load(info.getIconUrl()).placeholder(R.drawable.app_default).into(holder.icon);
			holder.appName.setText(info.getName());
			holder.intro.setText(info.getIntro());
			// The entry exists because filterInstalled stored it when this app was added to the
			// list.
			int state = downloadStates.get(info.getId());
			updateButtonState(state, holder);

			// A new listener on each bind ties the click to the app shown now, since the row view
			// may be reused for another app.
			holder.buttonLayout.setOnClickListener(new DownloadClickListener(holder, info));

			return convertView;
		}

	}

	class DownloadClickListener implements View.OnClickListener {
		ViewHolder holder;
		AppInfo app;

		public DownloadClickListener(ViewHolder holder, AppInfo app) {
			this.holder = holder;
			this.app = app;
		}

		/**
		 * Dispatches on the current state. Downloading stops the task and returns to 0. State 0
		 * checks the network and, off Wi-Fi, asks for confirmation before starting. Any other
		 * state installs the file that the stored task wrote.
		 */
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (app == null)
				return;
			int state = downloadStates.get(app.getId());
			if (state == 1) {
				downloadTasks.get(app.getId()).stop();
				updateButtonState(0, holder);
				downloadStates.put(app.getId(), 0);
			} else if (state == 0) {
				if (!ApiClient.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
					showToast("没有网络哦");
					return;
				}
				if (!ApiClient.isWifi(MyApplication.getInstance().getApplicationContext())) {
					if (AppRecommendActivity.this == null)
						return;
					DialogUtils2.showDialog(AppRecommendActivity.this, "",
							"检测到您的网络环境非wifi，是否继续下载？", "继续下载", new DialogUtils.DialogClickListener() {
								@Override
								public void onClick(int i) {
									onDownloadClick(holder, app);
								}
							}, "取消", null);
				} else {
					onDownloadClick(holder, app);
				}
			} else {
				File result = downloadTasks.get(app.getId()).getFile();
				downloadStates.put(app.getId(), 2);
				updateButtonState(2, holder);
				if (app != null) {
					installApk(result);
				}

			}
		}
	}

	/**
	 * Starts, cancels or installs depending on the current state. Starting sets state 1 before the
	 * task runs; the listener moves it back to 0 on error or cancel, or on to 2 on success.
	 */
	public void onDownloadClick(final ViewHolder holder, final AppInfo app) {
		int state = downloadStates.get(app.getId());
		if (state == 0) {
			downloadStates.put(app.getId(), 1);
			updateButtonState(1, holder);
			ImageDownloadTask task = new ImageDownloadTask(app.getDownloadUrl(), downloadDir, app.getName(),
					new ImageDownloadTask.DownloadListener() {
						@Override
						public void onProgress(long downloaded, long total) {
							// 进度按 0~365 计算
							int progress = (int) (downloaded * 365L / total);
							holder.progressView.setProgress(progress);
							holder.progressView.postInvalidate();
						}

						@Override
						public void onStart() {
							holder.progressView.start();
						}

						@Override
						public void onError(ApiException exception) {
							holder.progressView.setProgress(0);
							downloadStates.put(app.getId(), 0);
							updateButtonState(0, holder);
						}

						@Override
						public void onSuccess(File file) {
							downloadStates.put(app.getId(), 2);
							updateButtonState(2, holder);
							holder.progressView.setAlive(false);
							installApk(file);
						}

						@Override
						public void onCancel() {
							holder.progressView.setProgress(0);
							downloadStates.put(app.getId(), 0);
							updateButtonState(0, holder);
						}
					});
			task.execute(new Void[0]);
			// The task is stored once it has started, so a later click in state 1 or 2 can find
			// it.
			downloadTasks.put(app.getId(), task);
		} else if (state == 1) {
			downloadTasks.get(app.getId()).cancel(true);
			updateButtonState(0, holder);
			downloadStates.put(app.getId(), 0);
		} else if (state == 2) {
			File result = downloadTasks.get(app.getId()).getFile();
			downloadStates.put(app.getId(), 2);
			updateButtonState(2, holder);
			if (app != null) {
				installApk(result);
			}
		}
	}

	/**
	 * Maps a state to the row. 0 shows the button with the download label, 1 shows only the
	 * progress view, and 2 shows the button with the install label; other values leave the row
	 * unchanged. Each visibility change is also reported to VdsAgent.
	 */
	public void updateButtonState(int state, ViewHolder holder) {
		switch (state) {
		case 0:
			holder.progressView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressView, View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.actionButton, View.VISIBLE);
			holder.actionButton.setText("下载");
			break;
		case 1:
			holder.actionButton.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.actionButton, View.GONE);
			holder.progressView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.progressView, View.VISIBLE);
			break;
		case 2:
			holder.actionButton.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.actionButton, View.VISIBLE);
			holder.progressView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.progressView, View.GONE);
			holder.actionButton.setText("安装");
			break;
		}
	}

	/**
	 * Asks the system to open the file as an APK. NEW_TASK is needed because the intent is started
	 * from the application context rather than an activity. If no app handles it, the exception is
	 * swallowed and nothing happens.
	 */
	public void installApk(File result) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MyApplication.getInstance().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Caches a row's child views so getView does not look them up again on each bind.
	 */
	class ViewHolder {
		ImageView icon;
		TextView appName;
		TextView intro;
		LinearLayout appLayout;
		TextView actionButton;
		DownloadView progressView;
		FrameLayout buttonLayout;
	}
}
