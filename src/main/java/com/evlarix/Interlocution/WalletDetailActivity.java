/*
 * Shows a paged list of wallet transactions with title, description, time and signed amount, and
 * offers buttons to go back and to open an appeal page. onCreate sets up an IRecyclerView with a
 * load-more footer and a DetailAdapter, then calls loadData for the first page. loadData requests
 * page pageIndex from ApiClient.getWalletDetails; the response handler advances the page, sets the
 * footer to THE_END on an empty page, or to GONE and appends the items otherwise. The canLoadMore
 * check sits in the load-more listener, so scroll-triggered loads are gated while the call from
 * onCreate is not.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.WalletDetailResp;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.session.AppInitializer;
import com.evlarix.session.info.SessionInfo;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity {
    /**
     * Page number sent with each request, starting at 0; it advances on every completed response,
     * empty or not, and stays put after an exception.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    IRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail_layout);

        recyclerView = (IRecyclerView) findViewById(R.id.xlv);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 80.0F));
        refreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeaderView);

        footer = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter = new DetailAdapter();
        recyclerView.setIAdapter(adapter);

        // The back icon closes this screen; VdsAgent.onClick first reports the click to the
        // GrowingIO SDK.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.tvAppeal).setOnClickListener(this::onAppealClick);
        loadData();
    }

    FavouriteLoadFooterView footer;
    /**
     * Initialized as a field, so it exists before onCreate registers it on the list.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Not while a page is loading or after the end, or a page would be asked for twice.
            if (!footer.canLoadMore()) {
                return;
            }
            loadData();
        }
    };

    DetailAdapter adapter;

    private void onAppealClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The session is read at tap time, so the URL carries the current uid and token.
        SessionInfo info = AppInitializer.getSession(null);
        // The URL is built from uid, token, app version and channel, then passed to
        // WebBrowserActivity under the extra key "url".
        String url = DensityUtils.getAppealUrl(info.getUid(), info.getToken(), info.getAppVersion(), info.getChannel());
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps Android from calling onUserLeaveHint on this activity
        // when the browser comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * This method does not check canLoadMore itself; callers that need the guard check it first,
     * as the load-more listener does.
     */
    public void loadData() {
        ApiClient.getWalletDetails(pageIndex, pageSize, new ApiCallback() {
            @Override
            public void onPreExecute() {
                footer.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onComplete(int code, Object data) {
                handleResponse(code, (WalletDetailResp) data);
            }

            @Override
            public void onException(ApiException error) {
                showToast(error.getMessage());
                footer.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }

            public void handleResponse(int code, WalletDetailResp data) {
                // Advanced before the empty check, so after an empty page the next request would
                // ask for the page after it.
                pageIndex++;
                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                    footer.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    return;
                }

                // For a non-empty page, the footer is hidden and the items are appended; the end
                // of the list is detected only by a later empty page.
                footer.setStatus(FavouriteLoadFooterView.Status.GONE);
                adapter.addItems(data.getItems());
            }
        });
    }

    class DetailAdapter extends RecyclerView.Adapter {
        ArrayList<WalletDetailResp.WalletItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindItem((DetailViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addItems(ArrayList<WalletDetailResp.WalletItem> data) {
            // Appends the page, then redraws every row rather than only the new range.
            items.addAll(data);
            notifyDataSetChanged();
        }

        public IViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(getLayoutInflater().inflate(R.layout.detail_item, parent, false));
        }

        public void bindItem(IViewHolder holder, int position) {
            // Every bind sets all four texts and the price colour, so a recycled holder carries
            // nothing over from its previous item.
            final WalletDetailResp.WalletItem model = items.get(position);
            final DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.title.setText(model.getTitle());
            detailViewHolder.desc.setText(model.getDesc());
            detailViewHolder.time.setText(model.getCreateTime());
            // The amount is shown exactly as the server's string, and its first character picks
            // the colour below: for example, "+1.50" gets #FFDD17, while "-1.50" or "1.50" gets
            // #FFFFFF.
            detailViewHolder.price.setText(model.getAmount());
            // income amounts are highlighted
            detailViewHolder.price.setTextColor(Color.parseColor(model.getAmount().startsWith("+") ? "#FFDD17" : "#FFFFFF"));
        }

        class DetailViewHolder extends IViewHolder {
            TextView title;
            TextView desc;
            TextView time;
            TextView price;

            /**
             * Each row's views are looked up once, when the holder is created, and reused on every
             * bind.
             */
            public DetailViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                desc = (TextView) itemView.findViewById(R.id.desc);
                time = (TextView) itemView.findViewById(R.id.time);
                price = (TextView) itemView.findViewById(R.id.price);
            }
        }
    }
}
