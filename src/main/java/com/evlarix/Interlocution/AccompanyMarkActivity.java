/*
 * Lists the chat marks for one user inside the CommonListActivity frame, paging ten at a time
 * through ApiClient.getAccompanyMarkList into MarkAdapter. onRefresh resets page to 0 so the next
 * response replaces the adapter data, while onLoadMore reuses the current page, which the callback
 * advances only after a non-empty response. Failures show either the empty view or the no-internet
 * view depending on network state, and a tap on either view or on the refresh button starts a
 * refresh.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.adapter.MarkAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ItemsResponse;
import com.evlarix.Interlocution.entity.ChatMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccompanyMarkActivity extends CommonListActivity {

    /**
     * Next page to request; at 0 the response replaces the adapter's data instead of being
     * appended.
     */
    private int page = 0;
    private int pageSize = 10;

    private MarkAdapter adapter = new MarkAdapter(this, new ArrayList<>());
    private List<ChatMark.Item> items = new ArrayList<>();
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
    }

    private void initViews() {
        setTitleText("");
        uid = getIntent().getStringExtra("uid");
        // A JSON object from getIntentJson overrides the uid extra.
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        if (view.getId() == R.id.rl_nothing
                || view.getId() == R.id.noInternetLayout
                || view.getId() == R.id.btn_refresh) {
            onRefresh();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page, which the callback has already moved past the last non-empty
        // result: after page 0 returns ten items, page is 1.
        loadData();
    }

    private void loadData() {
        ApiClient.getAccompanyMarkList(uid, page, pageSize, new ApiCallback<ItemsResponse<ChatMark.Item>>() {
            @Override
            public void onComplete(int statusCode, ItemsResponse<ChatMark.Item> response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                iRecyclerView.setRefreshing(false);
                // A null response or null item list leaves the list and the empty and no-internet
                // views unchanged.
                if (response != null && response.getItems() != null) {
                    items = response.getItems();
                    if (adapter != null) {
                        if (page == 0) adapter.setData(items); else adapter.addData(items);
                    }
                    // An empty page leaves page as it is, so the next load-more asks for the same
                    // page again.
                    if (response.getItems().size() > 0) {
                        page++;
                    }
                    setEmptyVisible(false);
                    setNoInternetVisible(false);
                }
            }

            @Override
            public void onPreExecute() {
                if (isFinishing()) {
                    return;
                }
                showLoading();
            }

            @Override
            public void onException(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                iRecyclerView.setRefreshing(false);
                // With a network, a failure shows the empty view; without one, it shows the
                // no-internet view.
                if (isNetworkAvailable()) {
                    setNoInternetVisible(false);
                    setEmptyVisible(true);
                } else {
                    setNoInternetVisible(true);
                    setEmptyVisible(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, the result is passed on to the adapter as well.
        if (null != adapter) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }


}
