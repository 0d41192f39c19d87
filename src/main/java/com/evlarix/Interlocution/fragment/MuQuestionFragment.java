/*
 * Shows a paged, pull-to-refresh list of the user's questions fetched from the service.
 * onCreateView binds the views, sets up the list and adapter, then requests the first page.
 * Pull-to-refresh and taps on the empty or offline panels reset pageIndex to 0 and reload, while
 * load-more asks for the next page. Each request runs on an io thread and is handled on the main
 * thread. On success the parsed items are appended and pageIndex advances. On failure the offline
 * or the empty panel is shown, depending on network state.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.QuestionAdapter;
import com.evlarix.Interlocution.api.ForumInterlocutionResp;
import com.evlarix.Interlocution.api.parser.ForumInterlocutionParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MuQuestionFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    /**
     * Page size sent with every request; pageIndex is the next page to fetch and advances only on
     * success.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    private QuestionAdapter adapter;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;

    @BindView(R.id.btn_image_refresh2)
    Button btnNothingImgRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getHostActivity(), R.layout.layout_common_2, null);
        ButterKnife.bind(this, view);
        // initViews creates the adapter, so it must run before loadData, whose success handler
        // appends to it.
        initRecyclerView();
        initViews();
        loadData();
        return view;
    }


    private void loadData() {

        // On a refresh the old items are cleared before the request is sent, so the list stays
        // empty if that request then fails.
        if (pageIndex == 0 && adapter != null) {
            adapter.clear();
        }


        ServiceCreator serviceCreator = new ServiceCreator();
        serviceCreator.getService().getUserQuestionList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoading();
                        irvCommon.setRefreshing(false);

                        // When offline only the no-internet panel is shown; any other API error
                        // shows only the empty panel, and tapping either panel reloads page 0.
                        if (!isNetworkAvailable()) {
                            rlNothing.setVisibility(View.GONE);
                            noInternetLayout.setVisibility(View.VISIBLE);
                        } else {
                            rlNothing.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.GONE);
                        }

                        showToast(e.getErrorMsg());
                    }

                    @Override
                    public void showLoading() {
                        MuQuestionFragment.this.showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        dismissLoading();
                        // Advancing here makes the next load-more ask for the following page; for
                        // example, after pages 0 and 1 have loaded, pageIndex is 2.
                        pageIndex++;
                        noInternetLayout.setVisibility(View.GONE);
                        rlNothing.setVisibility(View.GONE);
                        irvCommon.setRefreshing(false);
                        ForumInterlocutionResp listResponse = null;
                        try {
                            listResponse = new ForumInterlocutionParser().parse(jsonObject.toString());
                        } catch (Exception e) {
                            // A parse failure is rethrown unchecked, so it never reaches
                            // onApiError and leaves the panels hidden.
                            throw new RuntimeException(e);
                        }
                        if (listResponse != null) {
                            adapter.addItems(listResponse.getItems());
                            // Checked after appending, so the empty panel appears only when the
                            // whole list is empty, not when a later page adds nothing.
                            if (adapter.getItemCount() < 1){
                                rlNothing.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting first makes loadData clear the adapter and request page 0.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Leaves pageIndex as it is, so this requests the page after the last one that loaded.
        loadData();
    }

    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        RelativeLayout relativeLayout = new FavouriteRefreshHeaderView(getContext());
        // Header height is 80dp converted to pixels for the current display density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeepLinkUtils.dip2px(getContext(), 80));
        relativeLayout.setLayoutParams(params);

        irvCommon.setRefreshHeaderView(relativeLayout);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    private void initViews() {
        noInternetLayout.setOnClickListener(this::onNoInternetClick);
        rlNothing.setOnClickListener(this::onNothingClick);
        // The empty panel's button goes through onLoginClick rather than straight to a refresh.
        btnNothingImgRefresh.setOnClickListener(this::onLoginClick);
        adapter = new QuestionAdapter(getHostActivity());

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        RelativeLayout relativeLayout = new FavouriteRefreshHeaderView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeepLinkUtils.dip2px(getHostActivity(), 80));
        relativeLayout.setLayoutParams(params);

        irvCommon.setRefreshHeaderView(relativeLayout);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);


        // The adapter is attached after the layout manager, header and listeners are in place.
        irvCommon.setIAdapter(adapter);
    }

    private void onNoInternetClick(View v) {
        onRefresh();
    }

    private void onNothingClick(View v) {
        onRefresh();
    }


    private void onLoginClick(View v){
        // While the voice activity is running the button only reloads; otherwise the host activity
        // is finished and MainFrameActivity is opened with position 2.
        if (MyApplication.getInstance().isVoiceActivityRunning){
            onRefresh();
            return;
        }

        getHostActivity().finish();

        Intent intent = new Intent(getContext(), MainFrameActivity.class);
        intent.putExtra("position", 2);
        // SINGLE_TOP reuses a MainFrameActivity already at the top of the stack; NO_USER_ACTION
        // suppresses the user-leave-hint callback of the activity being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);

    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
