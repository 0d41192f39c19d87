/*
 * Base screen for a pull-to-refresh list with load-more. A subclass provides the adapter and the
 * refresh and load-more actions. onCreate inflates a shared layout, and initViews wires the
 * IRecyclerView so that its refresh and load-more gestures call the abstract refresh and loadMore
 * methods. Data loading goes through a DataSource: setting one loads immediately, and a return
 * from request code 1 reloads it. The empty and no-internet views are shown or hidden only by
 * subclass calls, and their clicks go to onClick.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import util.AppUtils;

public abstract class CommonListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

	public IRecyclerView recyclerView;

	private ImageView backView;
	private TextView titleView;

	private View noInternetView;
	private View emptyView;

	/**
	 * Stays null until setDataSource is called. onActivityResult checks for this.
	 */
	private DataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_list);

		initViews();
	}

	/**
	 * Clicks on the no-internet view, the empty view and the refresh button arrive here and do
	 * nothing unless a subclass overrides this method.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Called once during onCreate, so it runs before any code a subclass places after its
	 * super.onCreate call.
	 */
	public abstract RecyclerView.Adapter createAdapter();

	public abstract void refresh();

	public abstract void loadMore();

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	private void initViews() {
		recyclerView = (IRecyclerView)findViewById(R.id.irv_common);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
		// The refresh header is a fixed 80 dp high, converted to pixels for this display.
		headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 80.0F)));
		recyclerView.setRefreshHeaderView(headerView);
		recyclerView.setRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		// The adapter is set through setIAdapter, and isListEmpty reads it back through
		// getIAdapter.
		recyclerView.setIAdapter(createAdapter());

		backView = (ImageView)findViewById(R.id.iv_back);
		titleView = (TextView)findViewById(R.id.tv_action_title);
		noInternetView = findViewById(R.id.noInternetLayout);
		emptyView = findViewById(R.id.rl_nothing);
		noInternetView.setOnClickListener(this);
		emptyView.setOnClickListener(this);

		findViewById(R.id.btn_refresh).setOnClickListener(this);
	}

	public void showBackButton() {
		findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showTitle(String title) {
		showBackButton();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// Loads immediately on assignment, so the source must be ready to fetch. Passing null
		// throws at this call.
		this.dataSource.getData();
	}

	public void setEmptyVisible(boolean visible) {
		if (visible) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/** Whether the list's adapter holds no rows. */
	public boolean isListEmpty() {
		// An adapter that was never set counts as empty.
		return recyclerView.getIAdapter() == null || recyclerView.getIAdapter().getItemCount() == 0;
	}

	/** Shows a failed load's message. */
	public void showError(String message) {
		showToast(message);
	}

	public void setNoInternetVisible(boolean visible) {
		if (visible) {
			noInternetView.setVisibility(View.VISIBLE);
		} else {
			noInternetView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 返回后重新加载列表数据
		if (requestCode == 1) {
			if (dataSource != null) {
				dataSource.reload();
			}
		}
	}

	/**
	 * getData runs once when the source is set. reload runs after a return from request code 1.
	 */
	public interface DataSource {
		void getData();
		void reload();
	}
}
