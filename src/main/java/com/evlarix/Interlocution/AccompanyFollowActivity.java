/*
 * Shows a pull-to-refresh, load-more list of accompany follow entries, fetched ten per page
 * through ApiClient and fed into AccompanyChatListAdapter. onCreate builds sourceTag, uid and the
 * title from the intent before setupList hands sourceTag to the adapter, so that order must hold.
 * The page field is shared by refresh, load-more and an update broadcast: each resets or advances
 * it and then calls loadData, whose callback replaces the list on page 0 or appends later pages.
 * Audio play state is tracked through playingItem and is reset together with the animation and the
 * handler's pending callbacks.
 */
package com.evlarix.Interlocution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.Interlocution.adapter.AccompanyChatListAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.AccompanyChatResp;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.net.URLDecoder;

import org.json.JSONObject;

public class AccompanyFollowActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.list_follow)
    IRecyclerView listFollow;
    @BindView(com.netease.nim.uikit.R.id.tvTitle)
    TextView tvTitle;
    private AccompanyChatListAdapter adapter;
    private FavouriteLoadFooterView footerView;
    /**
     * Zero-based index of the next page to request; at 0 the response replaces the list instead of
     * being appended.
     */
    private int page = 0;
    private int sourceType;
    /**
     * Tag sent with the list request and given to the adapter; an incoming label is put in front
     * with a "..." separator, so a label X gives "X...AccompanyFollow".
     */
    private String sourceTag = "AccompanyFollow";
    private String uid = "";
    private String gender = "";
    /**
     * A broadcast with the update action reloads from the first page, replacing the current list.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                page = 0;
                loadData();
            }
        }
    };

    private MediaPlayer mediaPlayer;
    private CommentAudioEntity playingItem;
    private AnimationDrawable animationDrawable;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_follow);
        ButterKnife.bind(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.updateaccompany");
        registerReceiver(updateReceiver, filter);

        sourceType = getIntent().getIntExtra("type", 0);
        if (getIntent().getStringExtra("") != null)
            sourceTag = getIntent().getStringExtra("") + "..." + sourceTag;
        if (getIntent().hasExtra("uid"))
            uid = getIntent().getStringExtra("uid");
        if (getIntent().hasExtra("genderStr"))
            gender = getIntent().getStringExtra("genderStr");
        // A JSON object from getIntentJson overrides the type extra, and optInt yields 0 when that
        // JSON has no type.
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            sourceType = jsonObject.optInt("type");
        }

        // The data URI is parsed only when no label came in as an extra, so these two sources add
        // at most one prefix to the tag.
        if (getIntent().getStringExtra("") == null) {
            parseIntentData();
        }
        if (!TextUtils.isEmpty(gender)) {
            tvTitle.setText(TextFormatter.format(gender + ""));
        }
        // setupList must run after the tag is final, because the adapter is built with the value
        // it has at that moment.
        setupList();
        loadData();
    }

    private void parseIntentData() {
        Uri data = getIntent().getData();
        if (data != null) {
            // The intent query parameter holds URL-encoded JSON; a label inside that JSON takes
            // precedence over a label given directly as a query parameter.
            String intentData = data.getQueryParameter("intent");
            try {
                String jsonstr = URLDecoder.decode(intentData, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonstr);
                if (jsonObject.has("")) {
                    sourceTag = jsonObject.optString("") + "..." + sourceTag;
                } else if (data.getQueryParameter("") != null) {
                    sourceTag = data.getQueryParameter("") + "..." + sourceTag;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (data.getQueryParameter("") != null) {
                    sourceTag = data.getQueryParameter("") + "..." + sourceTag;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pausePlay acts only when the player exists and is playing; the try keeps any exception,
        // such as one from a null playingItem, out of onPause.
        try {
            pausePlay(playingItem, null);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Player cleanup and receiver removal sit in separate try blocks, so the receiver
        // registered in onCreate is still unregistered when player cleanup throws.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            startPlay(playingItem, null);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listFollow.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        // The refresh header is 80 dp tall, converted to pixels for the current screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 80));
        headerView.setLayoutParams(layoutParams);
        listFollow.setRefreshHeaderView(headerView);

        // The footer is cast to FavouriteLoadFooterView; its status is what onLoadMore checks
        // through canLoadMore before asking for another page.
        footerView = (FavouriteLoadFooterView) listFollow.getLoadMoreFooterView();
        listFollow.setOnRefreshListener(this);
        listFollow.setOnLoadMoreListener(this);

        adapter = new AccompanyChatListAdapter(this, sourceTag);
        listFollow.setIAdapter(adapter);
        ivBack.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    private void loadData() {
        // Requests the current page with a page size of ten, passing sourceTag and uid.
        ApiClient.getAccompanyFollowList(sourceTag, uid, page, 10, new ApiCallback<AccompanyChatResp>() {
            @Override
            public void onComplete(int statusCode, AccompanyChatResp response) {
                hideLoading();
                // Loading is hidden before the finishing or null check, so the indicator is
                // removed on every completion; a null response leaves the refresh spinner and
                // footer as they were.
                if (isFinishing() || response == null) {
                    return;
                }
                listFollow.setRefreshing(false);
                if (adapter != null) {
                    // A non-null item list hides the footer and either replaces the list on page 0
                    // or appends on later pages; a null list sets the footer to its end status.
                    if (response.getItems() != null) {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                        if (page > 0)
                            adapter.addItems(response.getItems());
                        else
                            adapter.setItems(response.getItems());
                    } else
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                }
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                listFollow.setRefreshing(false);
                // After a failed request the footer also shows the end status, the same as when a
                // page comes back without items.
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before loadData so the request is for the next page: starting from 0,
        // this call asks for page 1.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page++;
            loadData();
        }
    }

    /**
     * Acts only while the player is playing: remembers the item, pauses, rewinds the animation,
     * drops pending handler work, sets the item's play state to 3 and redraws the list.
     */
    private void pausePlay(CommentAudioEntity item, ImageView imageView) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playingItem = item;
            mediaPlayer.pause();
            resetAnimation(imageView);
            stopCallbacks();
            item.setPlayState(3);
            notifyAdapter();
        }
    }

    private void startPlay(CommentAudioEntity item, ImageView imageView) {
        // Returns at once if the item is already in state 4; otherwise it records the item, clears
        // the animation and pending callbacks, sets state 4 and redraws.
        if (item.getPlayState() == 4) {
            return;
        }
        playingItem = item;
        resetAnimation(imageView);
        stopCallbacks();
        item.setPlayState(4);
        notifyAdapter();
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void resetAnimation(ImageView imageView) {
        if (animationDrawable != null) {
            // Selecting frame 0 before stopping leaves the animation resting on its first image.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    private void stopCallbacks() {
        try {
            // A null token removes every pending callback and message posted on this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
