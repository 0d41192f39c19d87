/*
 * Shows a paged list of the followers of the user whose uid comes in the launching Intent, titled
 * with that user's name, or with "我" when the list is the signed-in account's own. init installs a
 * DataSource whose reload and getData, like refresh and loadMore, all go through loadFans, which
 * fetches one page on the io scheduler and handles the result on the main thread. The page counter
 * is shared by every load path, and adapter must be assigned by createAdapter before any load
 * runs, since every path dereferences it.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.FollowerParser;
import com.evlarix.Interlocution.entity.FollowerEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import com.evlarix.Interlocution.adapter.FollowerAdapter;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.net.ApiException;
import network.ApiObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class UserFansActivity extends CommonListActivity {
    private FollowerAdapter adapter;
    /**
     * Handed to the adapter in createAdapter; rows arrive later through adapter.addFollowers, not
     * through this field.
     */
    private List<FollowerEntity> items = new ArrayList<FollowerEntity>();
    /**
     * Zero-based index of the next page to request; reset to 0 by refresh and reload.
     */
    private int page = 0;
    private int pageSize = 10;
    private String userName = "她";
    private String uid;
    private String listType="homePageFans";

    private void init() {
        Intent intent = getIntent();
        String nameExtra = intent.getStringExtra("gandlerStr");
        if (nameExtra != null) userName = nameExtra;
        uid = intent.getStringExtra("uid");
        UserAccountInfo userAccountInfo = MyApplication.getInstance().getAccountInfo();
        // An empty uid, or one equal to the account uid turned into a string, means the viewer's
        // own list; e.g. uid "123" with account uid 123 gives the title "我的粉丝".
        if (TextUtils.isEmpty(uid) || (!TextUtils.isEmpty(uid) && uid.equals("" + userAccountInfo.getUid()))) {
            userName = "我";
        }
        showTitle(userName + "的粉丝");
        setDataSource(new DataSource() {
            @Override
            public void reload() {
                // Clearing first lets the page-0 result replace the rows instead of being appended
                // to them.
                page = 0;
                adapter.clear();
                loadFans();
            }

            @Override
            public void getData() {
                loadFans();
            }
        });
    }

    private void loadFans() {
        new ServiceCreator().getService().getFollowers(uid, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException error) {
                hideLoading();
                recyclerView.setRefreshing(false);
                showError(error.getMessage());
                // With no rows, the no-network panel takes the list's place; otherwise existing
                // rows stay visible and only the empty view is hidden.
                if (isListEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    setNoInternetVisible(true);
                } else {
                    setEmptyVisible(false);
                }

            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JsonObject result) {
                hideLoading();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setRefreshing(false);
                FollowerEntity obj;
                try {
                    obj = new FollowerParser().parse(result.toString());
                } catch (JSONException e) {
                    // A parse failure is rethrown unchecked from the success callback, so
                    // onFailure does not handle it.
                    throw new RuntimeException(e);
                }
                if (obj == null) return;
                // Items are appended before the empty check, so each successful page reaches the
                // adapter.
                adapter.addFollowers(obj.getItems());
                // Only an empty first page shows the empty view and leaves page at 0; an empty
                // later page still increments it. Example: page 0 returns 10 items, page becomes
                // 1, and the next loadMore requests page 1.
                if (page == 0 && (obj.getItems() == null || obj.getItems().size() == 0)) {
                    recyclerView.setVisibility(View.GONE);
                    setEmptyVisible(true);
                    return;
                }
                page++;
                setEmptyVisible(false);
                setNoInternetVisible(false);
            }
        });
    }

    @Override
    public void refresh() {
        page = 0;
        adapter.clear();
        loadFans();
    }

    @Override
    public void loadMore() {
        loadFans();
    }

    @Override
    public FollowerAdapter createAdapter() {
        adapter = new FollowerAdapter(this);
        // Prefixes the source tag with the "r" extra, e.g. "feed" gives "feed...homePageFans"; a
        // missing or empty extra keeps the default.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("r"))) listType = getIntent().getStringExtra("r") + "..." + listType;
        adapter.setSource(listType);
        adapter.setFollowers(items);
        return adapter;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the empty view, the no-network layout and the retry button trigger a refresh; other
        // clicks go only to the base class.
        if (view.getId() == R.id.rl_nothing || view.getId() == R.id.noInternetLayout || view.getId() == R.id.btn_refresh) {
            refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
