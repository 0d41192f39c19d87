/*
 * Shows a master's ratings: a header with three star scores above a pull-to-refresh list of marks
 * loaded ten per page. onCreate reads the uid, builds the list and header, then sends the star and
 * marks requests on the I/O scheduler, with results delivered on the main thread. The fields page
 * and canLoadMore are shared by onRefresh, onLoadMore and the marks callbacks. A refresh restarts
 * at page 0 and replaces the data, load-more advances the page and appends, and a failed load-more
 * rolls the page back.
 */
package com.evlarix.Interlocution.activity;

import com.evlarix.Interlocution.adapter.MarksAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.MasterMarkParser;
import com.evlarix.Interlocution.api.parser.MasterStarParser;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;

import databinding.ActivityMasterMarksBinding;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;

import network.ApiErrorObserver;
import network.ApiError;
import network.ApiRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtils;

public class MasterMarksActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Taken from the string extra, then replaced by the intent JSON's uid whenever such JSON
     * exists.
     */
    private String uid;
    /**
     * Index of the last marks page requested, starting at 0.
     */
    private int page = 0;
    /**
     * False while a marks request runs and after an empty page; onLoadMore does nothing while it
     * is false.
     */
    private boolean canLoadMore = true;

    private ActivityMasterMarksBinding binding;
    private MarksAdapter adapter;
    /**
     * The footer belongs to the recycler view and is fetched in initList; the marks callbacks set
     * its status.
     */
    private FavouriteLoadFooterView loadMoreFooter;

    private View headerView;
    private LinearLayout starLayout;
    private ScaleRatingBar qualityRating;
    private TextView qualityText;
    private ScaleRatingBar attitudeRating;
    private TextView attitudeText;
    private ScaleRatingBar speedRating;
    private TextView speedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMasterMarksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle("全部评价");

        uid = getIntent().getStringExtra("uid");
        JSONObject intentJson = getIntentJson();
        if (intentJson != null) {
            // optString gives an empty string when the key is absent, so present JSON always
            // overrides the extra.
            uid = intentJson.optString("uid");
        }

        // Sets up the adapter and footer that the marks callbacks use, so it runs before the loads
        // start.
        initList();
        initHeader();
        loadStar();
        loadMarks();
    }

    private void loadMarks() {
        // The page is captured when the request is sent. onError compares it with the current
        // page, so a refresh that has since reset page to 0 is not undone. For example, if a page
        // 2 request fails after a refresh, page is 0 rather than 2 and is left alone.
        final int requestedPage = page;
        // Asks for ten marks on the captured page.
        new ApiRequestBuilder().build().getMasterMark(uid, requestedPage, 10)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject rawResult) {
                        hideLoading();
                        // If the activity is finishing, the list is left alone and the footer is
                        // set to its end state.
                        if (MasterMarksActivity.this.isFinishing()) {
                            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                            return;
                        }
                        MasterInfo.Mark result;
                        try {
                            result = new MasterMarkParser().parse(rawResult.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (result == null) {
                            return;
                        }
                        // Page 0 replaces the list, as after onRefresh; any later page appends to
                        // it.
                        if (requestedPage == 0) {
                            adapter.setData(result.getMarks());
                        } else {
                            adapter.addMarks(result.getMarks());
                        }
                        binding.recyclerView.setRefreshing(false);
                        // An empty page ends paging: load-more stops and the footer shows the end.
                        // A non-empty page re-enables loading and hides the footer. If page 3
                        // returns no marks, for example, onLoadMore is ignored until a later page
                        // comes back non-empty.
                        canLoadMore = !result.getMarks().isEmpty();
                        loadMoreFooter.setStatus(result.getMarks().isEmpty() ? FavouriteLoadFooterView.Status.THE_END : FavouriteLoadFooterView.Status.GONE);
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                        // Turning load-more off here blocks a second page request while this one
                        // is in flight.
                        canLoadMore = false;
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
                    }

                    @Override
                    public void onError(ApiError error) {
                        hideLoading();
                        binding.recyclerView.setRefreshing(false);
                        // Undoes the step taken by onLoadMore so the next load-more retries the
                        // same page. For example, a failed request for page 2 puts page back to 1,
                        // and the next attempt asks for 2 again. Page 0 is never decremented.
                        if (requestedPage > 0 && page == requestedPage) {
                            page--;
                        }
                        // Loading is turned back on after any error so the user can retry.
                        canLoadMore = true;
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
                    }
                });
    }

    private void loadStar() {
        new ApiRequestBuilder().build().getMasterStar(uid)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject rawResult) {
                        if (MasterMarksActivity.this.isFinishing()) {
                            return;
                        }
                        // The star header is shown before parsing; it is hidden only when the
                        // request itself fails.
                        starLayout.setVisibility(View.VISIBLE);
                        MasterInfo.Star result;
                        try {
                            result = new MasterStarParser().parse(rawResult.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        showStar(result);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiError error) {
                        starLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Inflates the star header once and adds it only when the header container is empty, so a
     * second call neither re-inflates nor duplicates it.
     */
    private void initHeader() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_master_marks, null);
            starLayout = headerView.findViewById(R.id.rootLayout);
            qualityRating = headerView.findViewById(R.id.srb_answer_auality);
            qualityText = headerView.findViewById(R.id.tv_answer_quality_num);
            attitudeRating = headerView.findViewById(R.id.srb_answer_attitude);
            attitudeText = headerView.findViewById(R.id.tv_answer_attitude_num);
            speedRating = headerView.findViewById(R.id.srb_answer_speed);
            speedText = headerView.findViewById(R.id.tv_answer_speed_num);
        }
        if (binding.recyclerView.getHeaderContainer().getChildCount() == 0) {
            binding.recyclerView.addHeaderView(headerView);
        }
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        // This local is the pull-to-refresh indicator, separate from the headerView field that
        // holds the star summary; its 80 dp height is converted to pixels.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80.0F)));
        binding.recyclerView.setRefreshHeaderView(headerView);
        // Uses the footer the recycler view already owns, cast to the app's footer type.
        loadMoreFooter = (FavouriteLoadFooterView) binding.recyclerView.getLoadMoreFooterView();
        binding.recyclerView.setOnRefreshListener(this);
        binding.recyclerView.setOnLoadMoreListener(this);

        adapter = new MarksAdapter(this);
        binding.recyclerView.setIAdapter(adapter);
    }

    @SuppressLint("SetTextI18n")
    private void showStar(MasterInfo.Star result) {
        if (result == null) {
            return;
        }
        // The stars round the score up to a whole number while the text shows the raw value; a
        // score of 4.2, for example, gives five stars and the text "4.2".
        qualityRating.setRating((float) Math.ceil(result.getQuality()));
        qualityText.setText(result.getQuality() + "");

        attitudeRating.setRating((float) Math.ceil(result.getAttitude()));
        attitudeText.setText(result.getAttitude() + "");

        // The speed row is filled from the reply score.
        speedRating.setRating((float) Math.ceil(result.getReply()));
        speedText.setText(result.getReply() + "");
    }

    @Override
    public void onRefresh() {
        //刷新
        page = 0;
        // Resetting page to 0 makes the success callback replace the list instead of appending to
        // it.
        loadMarks();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        if (!canLoadMore) {
            return;
        }
        // page is advanced before the request is sent; onError undoes this if the request fails.
        page++;
        loadMarks();
    }
}
