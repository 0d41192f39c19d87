/*
 * Lists the wallet's transactions one page at a time. onCreate sets up the list with load-more on
 * and pull-to-refresh off, then asks for page 0. Scrolling to the end calls loadTransactions
 * again, but only while the footer allows it. A successful response always advances page. An empty
 * page marks the footer as the end, and a non-empty one appends its items to the adapter. A failed
 * load sets the footer to ERROR so a later scroll can retry.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.WalletDetailResp;
import com.evlarix.Interlocution.api.parser.WalletDetailParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

import org.json.JSONException;

public class WalletDetailActivity extends BaseActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int defaultIndex = 0;
    IRecyclerView recyclerView;
    FavouriteLoadFooterView footerView;
    TransactionAdapter adapter;
    /**
     * This is the next page to ask for. It starts at 0 and goes up by one on each successful
     * response, including an empty one.
     */
    int page = 0;
    /**
     * Each request asks for 20 transactions.
     */
    private final int pageSize = 20;

    private void onLoadMore() {
        // Not while a page is loading or after the end, or a page would be asked for twice.
        if (footerView.canLoadMore()) {
            loadTransactions();
        }
    }

    /**
     * The listener is created with the activity and attached in onCreate.
     */
    OnLoadMoreListener loadMoreListener = () -> onLoadMore();

    private void onBackClick(View v) {
        this.finish();
    }

    /**
     * Appends one page to the adapter and sets the footer's status from the outcome.
     */
    public void loadTransactions() {
        new ServiceCreator().getService().getWalletTransactions(page, pageSize)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                // Any failure, not only a server error, leaves load-more open for a retry.
                .doOnError(e -> footerView.setStatus(FavouriteLoadFooterView.Status.ERROR))
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The page advances before the null check, so a null body still moves on
                        // to the next page.
                        page = page + 1;
                        if (data == null) {
                            return;
                        }
                        WalletDetailResp transactionPage = null;
                        try {
                            transactionPage = new WalletDetailParser().parse(data.toString());
                        } catch (JSONException e) {
                            // A body the parser rejects throws on the main thread.
                            throw new RuntimeException(e);
                        }
                        // A missing or empty item list is treated as the last page.
                        if (transactionPage == null || transactionPage.getItems() == null || transactionPage.getItems().size() == 0) {
                            footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                        } else {
                            footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                            adapter.addItems(transactionPage.getItems());
                        }
                    }

                    @Override
                    public void showLoading() {
                        // The footer shows LOADING while the request is in flight.
                        footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        showToast(e.getErrorMsg());
                        footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).init();
        setContentView(R.layout.activity_wallet_detail);

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        // Pull-to-refresh is off, so the refresh header set below is never pulled into view.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Children are recycled when the layout manager is detached from the list.
        layoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        // The header is 80dp tall.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeepLinkUtils.dipToPx(this, 80.0F)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        // The footer is the list's own load-more view, and load decisions and statuses go through
        // it.
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();

        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter = new TransactionAdapter();
        recyclerView.setIAdapter(adapter);

        findViewById(R.id.et_back).setOnClickListener(view -> onBackClick(view));
        // Requests page 0, the first page.
        loadTransactions();
    }

    /**
     * Holds the four text views of one transaction row.
     */
    class TransactionViewHolder extends IViewHolder {
        TextView titleView;
        TextView descView;
        TextView timeView;
        TextView amountView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            timeView = (TextView) itemView.findViewById(R.id.time);
            amountView = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    /**
     * Holds every loaded transaction in the order it arrived.
     */
    class TransactionAdapter extends RecyclerView.Adapter<IViewHolder> {
        ArrayList<WalletDetailResp.WalletItem> items = new ArrayList();

        public void addItems(ArrayList<WalletDetailResp.WalletItem> array) {
            // Each page is appended after the earlier ones, and the whole list is redrawn.
            items.addAll(array);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            WalletDetailResp.WalletItem item = items.get(position);
            TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
            transactionViewHolder.titleView.setText(item.getTitle());
            transactionViewHolder.descView.setText(item.getDesc());
            transactionViewHolder.timeView.setText(item.getCreateTime());
            transactionViewHolder.amountView.setText(item.getAmount());
            // An amount starting with "+" shows in yellow and any other in white. For example,
            // "+50" is yellow and "-20" is white.
            transactionViewHolder.amountView.setTextColor(Color.parseColor(item.getAmount().startsWith("+") ? "#FFDD17" : "#FFFFFF"));
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            // The row is inflated with the list as parent for its layout params but is not
            // attached, which the RecyclerView does itself.
            View itemView = inflater.inflate(R.layout.item_wallet_transaction, parent, false);
            return new TransactionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
