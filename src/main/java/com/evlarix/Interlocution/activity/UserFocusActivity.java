/*
 * Shows a paged list of the accounts followed by the user whose uid comes in the launching Intent,
 * titled "<name>的关注", with "我" for the signed-in account's own list. Every load path, whether the
 * DataSource set in init, refresh or loadMore, goes through loadFollows, which fetches one page on
 * the io scheduler and updates the list on the main thread. The page counter is shared by these
 * paths, and createAdapter must run before any of them because each uses adapter.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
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

public class UserFocusActivity extends CommonListActivity {
    private FollowerAdapter adapter;
    /**
     * Given to the adapter in createAdapter; new rows reach the adapter through addFollowers.
     */
    private List<FollowerEntity> items = new ArrayList<FollowerEntity>();
    /**
     * Next page index to request, starting at 0 and reset by refresh and reload.
     */
    private int page = 0;
    private int pageSize = 10;
    private String userName = "她";
    private String uid;
    private String listType="homePageFollow";

    private void init() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        String nameExtra = intent.getStringExtra("gandlerStr");
        if (nameExtra != null) userName = nameExtra;
        UserAccountInfo userAccountInfo = MyApplication.getInstance().getAccountInfo();
        // Empty uid, or a uid matching the account uid as a string, selects "我"; otherwise the
        // "gandlerStr" extra or the default "她" is kept.
        if (TextUtils.isEmpty(uid) || (!TextUtils.isEmpty(uid) && uid.equals("" + userAccountInfo.getUid()))) {
            userName = "我";
        }
        showTitle(userName + "的关注");
        setDataSource(new DataSource() {
            @Override
            public void reload() {
                page = 0;
                // Clearing before the request makes page 0 replace the old rows rather than add to
                // them.
                adapter.clear();
                loadFollows();
            }

            @Override
            public void getData() {
                loadFollows();
            }
        });

    }

    private void loadFollows() {
        new ServiceCreator().getService().getFollowings(uid, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException error) {
                hideLoading();
                recyclerView.setRefreshing(false);
                showError(error.getMessage());
                // No rows: hide the list and show the no-network panel; some rows: keep them and
                // hide only the empty view.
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
                    // A JSONException becomes an unchecked exception here instead of going to
                    // onFailure.
                    throw new RuntimeException(e);
                }
                if (obj == null) return;
                adapter.addFollowers(obj.getItems());
                // Only page 0 with no items shows the empty view and leaves page unchanged; any
                // other successful page, empty or not, increments page. Example: 10 items at page
                // 0 move page to 1.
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
        loadFollows();
    }

    @Override
    public void loadMore() {
        loadFollows();
    }

    @Override
    public FollowerAdapter createAdapter() {
        adapter = new FollowerAdapter(this);
        // Joins the "r" extra before the default tag, e.g. "feed" gives "feed...homePageFollow";
        // without it the tag stays "homePageFollow".
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("r"))) listType = getIntent().getStringExtra("r") + "..." + listType;
        adapter.setSource(listType);
        adapter.setFollowers(items);
        return adapter;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Unlike the followers screen, every click handled here triggers a full refresh after the
        // base class has seen it.
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

}
