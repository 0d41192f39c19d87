/*
 * Shows one user's follow list, fetched ten entries at a time from the follow-list API into a
 * pull-to-refresh, load-more recycler. onCreate reads the user id, a gender label and a source tag
 * from intent extras or a deep link, builds the list, then loads page 0. Pull-to-refresh and an
 * update broadcast both reset the shared pageIndex to 0, and load-more increments it. loadData's
 * callback reads pageIndex to decide between replacing and appending items, and it sets the footer
 * status. onPause and onDestroy set a play state on the tracked audio entry and redraw the list.
 */
package com.evlarix.Interlocution.activity;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.AccompanyChatResp;
import com.evlarix.Interlocution.api.parser.AccompanyChatParser;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtils;

import com.evlarix.Interlocution.adapter.AccompanyChatListAdapter;

import databinding.ActivityAccompanyFollowBinding;

import network.ApiErrorObserver;
import network.ApiError;
import network.ApiRequestBuilder;

public class AccompanyFollowActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private ActivityAccompanyFollowBinding binding;
    private AccompanyChatListAdapter adapter;
    private FavouriteLoadFooterView loadFooter;
    /**
     * Zero-based page number sent with a fixed page size of 10. The success callback reads it when
     * the response arrives, not when the request was made.
     */
    private int pageIndex = 0;
    private String userId = "";
    private String gender = "";
    /**
     * Attribution tag sent with every request and handed to the adapter. Each "r" value found is
     * prepended with a "..." separator.
     */
    private String sourceTag = "AccompanyFollow";
    private CommentAudioEntity currentAudio;

    /**
     * Any matching broadcast reloads from the first page, so the list is replaced rather than
     * extended.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                AccompanyFollowActivity.this.pageIndex = 0;
                AccompanyFollowActivity.this.loadData();
            }
        }
    };

    /**
     * Requests run on the IO scheduler and their results arrive on the main thread. The callbacks
     * update the loading dialog, the refresh header and the footer.
     */
    private void loadData() {
        new ApiRequestBuilder()
                .getApi()
                .getFollowList(userId, pageIndex, 10, sourceTag)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onError(ApiError apiError) {
                        AccompanyFollowActivity.this.dismissLoading();
                        AccompanyFollowActivity.this.binding.recyclerView.setRefreshing(false);
                        // A failed request sets the footer to THE_END. The refresh header is also
                        // stopped, so neither indicator keeps spinning.
                        AccompanyFollowActivity.this.loadFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    }

                    @Override
                    public void onStart() {
                        AccompanyFollowActivity.this.showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        AccompanyChatResp parse;
                        AccompanyFollowActivity.this.dismissLoading();
                        // The loading dialog is dismissed before this check, so it closes even
                        // when the activity is finishing. The list views are left untouched in
                        // that case.
                        if (AccompanyFollowActivity.this.isFinishing()) return;
                        try {
                            parse = new AccompanyChatParser().parse(jsonObject.toString());
                        } catch (Exception e) {
                            // A parse failure is rethrown unchecked instead of being passed to
                            // onError.
                            throw new RuntimeException(e);
                        }
                        AccompanyFollowActivity.this.binding.recyclerView.setRefreshing(false);
                        if (AccompanyFollowActivity.this.adapter != null) {
                            // A null response or a null item list sets the footer to THE_END. Any
                            // page with items hides the footer.
                            if (parse != null && parse.getItems() != null) {
                                AccompanyFollowActivity.this.loadFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                                // page 0 replaces the list, later pages append
                                if (AccompanyFollowActivity.this.pageIndex > 0) {
                                    AccompanyFollowActivity.this.adapter.addItems(parse.getItems());
                                } else {
                                    AccompanyFollowActivity.this.adapter.setItems(parse.getItems());
                                }
                            } else {
                                AccompanyFollowActivity.this.loadFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                            }
                        }
                    }
                });
    }

    /**
     * A JSON "r" inside the URL-decoded "intent" query parameter takes priority, and the return
     * skips the plain "r" query parameter. For example, {"r":"share"} gives
     * "share...AccompanyFollow".
     */
    private void parseIntentData() {
        Uri data = getIntent().getData();
        if (data != null) {
            String parameter = data.getQueryParameter("intent");
            try {
                // If the "intent" parameter is missing, decode is given null and throws. The catch
                // below then falls back to the plain "r" query parameter.
                String decode = URLDecoder.decode(parameter, "utf-8");
                JSONObject jSONObject = new JSONObject(decode);
                if (jSONObject.has("r")) {
                    this.sourceTag = jSONObject.optString("r") + "..." + this.sourceTag;
                    return;
                }
                if (data.getQueryParameter("r") != null) {
                    this.sourceTag = data.getQueryParameter("r") + "..." + this.sourceTag;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (data.getQueryParameter("r") != null) {
                    this.sourceTag = data.getQueryParameter("r") + "..." + this.sourceTag;
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapterChanged() {
        AccompanyChatListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the entry as the current audio, sets play state 3 on it and redraws every row.
     */
    private void pauseAudio(CommentAudioEntity commentAudioEntity) {
        this.currentAudio = commentAudioEntity;
        commentAudioEntity.setPlayState(3);
        notifyAdapterChanged();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.binding.recyclerView.setLayoutManager(linearLayoutManager);

        FavouriteRefreshHeaderView favouriteRefreshHeaderView = new FavouriteRefreshHeaderView(this);
        favouriteRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 80.0f)));
        this.binding.recyclerView.setRefreshHeaderView(favouriteRefreshHeaderView);
        // The footer is built by the recycler itself. This cast only succeeds if the recycler was
        // set up to use a FavouriteLoadFooterView.
        this.loadFooter = (FavouriteLoadFooterView) this.binding.recyclerView.getLoadMoreFooterView();

        this.binding.recyclerView.setOnRefreshListener(this);
        this.binding.recyclerView.setOnLoadMoreListener(this);

        // The adapter receives sourceTag when it is constructed, so onCreate must finish building
        // the tag before calling initView.
        AccompanyChatListAdapter adapter = new AccompanyChatListAdapter(this, this.sourceTag);
        this.adapter = adapter;
        this.binding.recyclerView.setIAdapter(adapter);
        this.binding.ivBack.setOnClickListener(this::onBackClick);

    }

    private void stopAudio(CommentAudioEntity commentAudioEntity) {
        // An entry already in state 4 is left alone, which avoids a redundant full redraw.
        if (commentAudioEntity.getPlayState() == 4) return;
        this.currentAudio = commentAudioEntity;
        commentAudioEntity.setPlayState(4);
        notifyAdapterChanged();
    }

    @Override
    public void onRefresh() {
        this.pageIndex = 0;
        loadData();
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        binding = ActivityAccompanyFollowBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.updateaccompany");
        if (Build.VERSION.SDK_INT >= 33) {
            // The permission string means only senders holding that permission are delivered. From
            // API 33 on, the exported flag has to be passed explicitly.
            registerReceiver(updateReceiver, intentFilter, "AccompanyFollowActivity", new Handler(Looper.getMainLooper()), RECEIVER_EXPORTED);
        } else {
            registerReceiver(updateReceiver, intentFilter, "AccompanyFollowActivity", new Handler());
        }
        // getStringExtra returns null when "r" is absent, and the tag then comes from the deep
        // link instead. With r="push" it reads "push...AccompanyFollow".
        if (getIntent().getStringExtra("r") != null) {
            this.sourceTag = getIntent().getStringExtra("r") + "..." + this.sourceTag;
        }
        if (getIntent().hasExtra("uid")) {
            this.userId = getIntent().getStringExtra("uid");
        }
        if (getIntent().hasExtra("genderStr")) {
            this.gender = getIntent().getStringExtra("genderStr");
        }


        // The deep link is read only when no "r" extra was supplied, so the tag gets at most one
        // prefix.
        if (getIntent().getStringExtra("r") == null) {
            parseIntentData();
        }
        // The title is changed only when a gender label was supplied. Otherwise it keeps its
        // layout text.
        if (!TextUtils.isEmpty(gender))
            binding.tvTitle.setText(gender + "的关注");
        // initView has to run before loadData, because the request callbacks use loadFooter and
        // adapter.
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Passing a null currentAudio makes stopAudio throw. The empty catch absorbs it so the
            // receiver is still unregistered below.
            stopAudio(currentAudio);
        } catch (Exception unused) {
        }
        try {
            // Unregistering a receiver that is not registered throws, and that exception is
            // swallowed here.
            this.unregisterReceiver(updateReceiver);
        } catch (Exception unused2) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Passing a null currentAudio throws, and the empty catch absorbs it so pausing
            // continues normally.
            pauseAudio(currentAudio);
        } catch (Exception unused) {

        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced only when the footer allows a retry. The footer shows LOADING until
        // the success or error callback changes it.
        if (this.loadFooter.canRetry()) {
            this.loadFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            this.pageIndex++;
            loadData();
        }
    }
}
