/*
 * Shows a paged list of withdrawal codes and fetches more rows when the list is scrolled to its
 * end. onCreate sets up the IRecyclerView with its load-more footer and a CodeAdapter, then calls
 * loadData for the first page, and the load-more listener calls loadData again for later pages.
 * loadData asks ApiClient.getWalletCodes for page pageIndex and moves the footer through LOADING,
 * then to GONE, THE_END or ERROR. The adapter appends each non-empty page. Each row shows a code,
 * time and price, styled by whether the code is available, and tapping its action copies the code
 * when it is available, then tries to open WeChat.
 */
package com.evlarix.Interlocution;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.WalletCodeResponse;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletCodeActivity extends BaseActivity {
    /**
     * Page number sent with each request, starting at 0. It advances on every completed response,
     * including an empty one, but not on an exception, so a retry after an error asks for the same
     * page again.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    IRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_code_layout);

        recyclerView = (IRecyclerView) findViewById(R.id.xlv);
        // Pull-to-refresh is off, so the list only grows by appending pages; the refresh header
        // set below is never pulled into use by the user.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Returns the row views to the shared pool when the RecyclerView is detached from the
        // window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 80.0F));
        refreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeaderView);

        // The footer's status is the only load state this screen keeps; loadData reads it through
        // canLoadMore and the callbacks write it.
        footer = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        // The adapter must exist before loadData runs, because handleResponse appends to it.
        adapter = new CodeAdapter();
        recyclerView.setIAdapter(adapter);

        setTitle("提现口令");
        // The first page load; it depends on footer and adapter, which are both assigned above.
        loadData();
    }

    FavouriteLoadFooterView footer;
    /**
     * A field initializer runs before onCreate, so the listener already exists when it is
     * registered above.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    CodeAdapter adapter;

    public void loadData() {
        // Not while a page is loading or after the end, or a page would be asked for twice.
        if (!footer.canLoadMore()) {
            return;
        }
        // The callback runs on the activity instance, so its writes to pageIndex, footer and
        // adapter change the shared screen state.
        ApiClient.getWalletCodes(pageIndex, pageSize, new ApiCallback() {
            @Override
            public void onPreExecute() {
                // LOADING is set before the request goes out, which makes canLoadMore refuse
                // further calls until a result arrives.
                footer.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onComplete(int code, Object data) {
                handleResponse(code, (WalletCodeResponse) data);
            }

            @Override
            public void onException(ApiException error) {
                showToast(error.getMessage());
                footer.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }

            public void handleResponse(int code, WalletCodeResponse data) {
                // Incremented before the empty check. For example, page 0 returns 20 items and is
                // appended, and the next scroll asks for page 1; if page 1 is empty, pageIndex
                // becomes 2 and the footer shows THE_END.
                pageIndex++;
                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                    footer.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    return;
                }

                // A page with fewer than 20 items is still treated as more to come, so the end is
                // detected only when a later request returns an empty page.
                footer.setStatus(FavouriteLoadFooterView.Status.GONE);
                adapter.addItems(data.getItems());
            }
        });
    }

    class CodeAdapter extends RecyclerView.Adapter {
        /**
         * Every loaded item, in the order pages arrived; an adapter position is an index into this
         * list.
         */
        ArrayList<WalletCodeResponse.WalletCodeItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindItem((CodeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addItems(ArrayList<WalletCodeResponse.WalletCodeItem> data) {
            // Appends, then redraws every row rather than only the inserted range.
            items.addAll(data);
            notifyDataSetChanged();
        }

        public IViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new CodeViewHolder(getLayoutInflater().inflate(R.layout.wallet_code_item, parent, false));
        }

        public void bindItem(IViewHolder holder, int position) {
            // Holders are recycled, so both branches below set every styled property; otherwise a
            // row would keep the look of the item it showed before.
            final WalletCodeResponse.WalletCodeItem model = items.get(position);
            final CodeViewHolder codeViewHolder = (CodeViewHolder) holder;
            codeViewHolder.code.setText(model.getCode());
            codeViewHolder.time.setText(model.getTime());
            codeViewHolder.price.setText(formatPrice(model.getPrice()));
            // Available codes show plain time, a red price and the actionBg label; other codes
            // show struck-through time, a grey price and the action label.
            if (model.isAvailable()) {
                // setFlags(0) replaces all paint flags, which removes the strike-through that a
                // recycled row may carry from an unavailable item.
                codeViewHolder.time.getPaint().setFlags(0);
                codeViewHolder.price.setTextColor(getResources().getColor(R.color.red));
                codeViewHolder.action.setVisibility(View.GONE);
                // Each VdsAgent call reports the visibility change just made to the GrowingIO
                // analytics SDK.
                VdsAgent.onSetViewVisibility(codeViewHolder.action, View.GONE);
                codeViewHolder.actionBg.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(codeViewHolder.actionBg, View.VISIBLE);
                codeViewHolder.actionBg.setText(model.getActionText());
                codeViewHolder.actionBg.setTextColor(getResources().getColor(R.color.red));
            } else {
                codeViewHolder.time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                codeViewHolder.price.setTextColor(getResources().getColor(R.color.grey_main));
                codeViewHolder.action.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(codeViewHolder.action, View.VISIBLE);
                codeViewHolder.actionBg.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(codeViewHolder.actionBg, View.GONE);
                codeViewHolder.action.setText(model.getActionText());
                codeViewHolder.action.setTextColor(getResources().getColor(R.color.grey));
            }

            // Both views get a listener even though only one is visible; a new listener is made on
            // each bind so it holds this row's current item.
            codeViewHolder.action.setOnClickListener(new CopyClickListener(model));
            codeViewHolder.actionBg.setOnClickListener(new CopyClickListener(model));
        }

        private String formatPrice(double price) {
            return com.evlarix.Interlocution.utils.DeepLinkUtils.formatDecimal(price);
        }

        class CopyClickListener implements View.OnClickListener {
            WalletCodeResponse.WalletCodeItem item;

            public CopyClickListener(WalletCodeResponse.WalletCodeItem item) {
                this.item = item;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before the click is handled.
                VdsAgent.onClick(this, v);
                // The code is copied only when the item is available; the toast and the WeChat
                // attempt happen in either case.
                if (item.isAvailable()) {
                    String value = item.getCode();
                    clip(value);
                }
                showToast("已复制到剪切板，即将跳转到微信");
                // The IWXAPI instance is used here only to check whether WeChat is installed.
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),
                        "YOUR_WECHAT_APP_ID");
                boolean isWXAppInstalled = api.isWXAppInstalled();
                if (isWXAppInstalled) {
                    // open WeChat's launcher screen
                    try {
                        Intent intent = new Intent();
                        // The explicit component names the WeChat package and its launcher
                        // activity. FLAG_ACTIVITY_NEW_TASK starts it in its own task, and any
                        // exception from startActivity is swallowed, so the tap then ends with no
                        // further message.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    showToast("微信未安装");
                }
            }
        }

        class CodeViewHolder extends IViewHolder {
            TextView code;
            TextView time;
            TextView price;
            TextView action;
            TextView actionBg;

            /**
             * Each row's views are looked up once, when the holder is created, and reused on every
             * bind.
             */
            public CodeViewHolder(View itemView) {
                super(itemView);
                code = (TextView) itemView.findViewById(R.id.code);
                action = (TextView) itemView.findViewById(R.id.action);
                time = (TextView) itemView.findViewById(R.id.time);
                price = (TextView) itemView.findViewById(R.id.price);
                actionBg = (TextView) itemView.findViewById(R.id.action_bg);
            }
        }
    }
}
