package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.DivinerListActivity;
import com.evlarix.Interlocution.activity.NewRankListActivity;
import com.evlarix.Interlocution.api.RecommendResponse;
import com.evlarix.Interlocution.api.parser.RecommendParser;
import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppExecutors;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Base for home tabs. The tab's behaviour is chosen by mode, which must be set with setMode before
 * onActivityCreated runs: 0 loads the sign-in state and 1 loads the recommend strip.
 */
public abstract class BaseHomeFragment extends BaseFragment {
    private int mode;
    public RelativeLayout headerLayout;
    public TextView titleText;
    public TextView subtitleText;
    public RelativeLayout bannerLayout;
    public TextView bannerText;
    public TextView rankText;
    public ImageView divinerImage;
    public TextView divinerText;
    public ImageView bannerImage;
    public ImageView signButton;
    public RelativeLayout footerLayout;
    public RecyclerView recyclerView;
    private ArrayList<RecommendResponse.RecommendGroup.RecommendItem> recommendList;
    private RecommendAdapter recommendAdapter;
    private int pageIndex = -1;
    private int itemType = -1;
    private int layoutType = -1;
    public boolean loading = false;
    /**
     * Set by each tab in onCreateView: the view under the status bar, the page kind reported with
     * page events (1 live, 2 consult), and the live tab's rank button.
     */
    public View contentView;
    public int pageType;
    public View rankButton;
    /**
     * A tab's tarot sign card (BaseHomeCallback kind 0, TarotDetailCallback): the draw prompt with
     * today's date, the drawn card in its place, and their texts. A tab that sets both layouts
     * before onViewCreated gets the sign state loaded there.
     */
    public RelativeLayout recommendLayout;
    public RelativeLayout contentLayout;
    public TextView titleView;
    public TextView descView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recommendLayout == null || contentLayout == null) {
            return;
        }
        app.feature.TarotRepository.INSTANCE.loadTarotSign(new BaseHomeCallback(this, 0));
    }

    /** Shows or hides the tab's recommendation; the tabs that have one override it. */
    public void setRecommendVisible(boolean visible) {
    }

    /** A tap on the draw prompt opens the day's draw, as the sign entry does (HomeClickListener kind 0). */
    public void recommendClick() {
        new HomeClickListener(this, 0).onClick(null);
    }
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Any result, including a cancel, leads to a fresh
     * sign-state query.
     */
    private final ActivityResultLauncher<Intent> signLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onSignResult(result));

    private void loadRecommendList() {
        new ServiceCreator().getService().getRecommendList(new java.util.HashMap<>())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // The response can arrive after the host activity has finished. In that
                        // case, or when the body is null, it is dropped.
                        if (getHostActivity() == null || getHostActivity().isFinishing() || data == null) {
                            return;
                        }
                        RecommendResponse result = null;
                        try {
                            result = new RecommendParser().parse(data.toString());
                        } catch (JSONException e) {
                            // A body the parser rejects leaves the list unchanged.
                            return;
                        }
                        if (result != null && result.getGroups() != null) {
                            BaseHomeFragment.this.recommendList = new ArrayList<>();
                            List<RecommendResponse.RecommendGroup> groups = result.getGroups();
                            // only the first item of each group is shown
                            for (int i = 0; i < groups.size(); i++) {
                                RecommendResponse.RecommendGroup group = groups.get(i);
                                // Each group must have at least one item. An empty items list
                                // throws IndexOutOfBoundsException here.
                                RecommendResponse.RecommendGroup.RecommendItem randomItem = group.getItems().get(0);
                                BaseHomeFragment.this.recommendList.add(randomItem);
                            }
                            // recommendAdapter exists only after setupRecyclerView().
                            // onActivityCreated calls that before loadRecommendList(), and this
                            // order must be kept.
                            BaseHomeFragment.this.recommendAdapter.replaceData(BaseHomeFragment.this.recommendList);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                    }
                });
    }

    private void openDivinerList(String umengId, String source) {
        DeepLinkUtils.logUmengEventWithLabel(getHostActivity(), "recommendZBS", umengId);
        Intent intent = new Intent(getHostActivity(), DivinerListActivity.class);
        intent.putExtra("r", source);
        startActivity(intent);
    }

    private void openRankList(String umengId, String source) {
        DeepLinkUtils.logUmengEventWithLabel(getHostActivity(), "live_rank", umengId);
        Intent intent = new Intent(getHostActivity(), NewRankListActivity.class);
        intent.putExtra("r", source);
        startActivity(intent);
    }

    private void onSignClick(Integer state, String url, View view) {
        DeepLinkUtils.logUmengEvent(getHostActivity(), "Daily_signature");
        Intent signIntent = new Intent();
        // state is unboxed for this comparison, so a null state throws. Only 1 counts as signed.
        signIntent.putExtra("isSign", state == 1);
        // the link's scheme is swapped for this app's own scheme
        signIntent.setData(Uri.parse(url.replace("birthdayplus", getString(R.string.minefollow))));
        signLauncher.launch(signIntent);

    }

    /**
     * Always returns null. The click listener is rebound on every update so that a click uses the
     * latest state and url.
     */
    private Unit updateSignState(Integer state, String url, Integer arg) {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return null;
        }
        signButton.setSelected(state == 1);
        onSignStateChanged(state, url);
        signButton.setOnClickListener(view -> onSignClick(state, url, view));
        return null;
    }

    /**
     * Public entry point handed to requestSignState as its callback. Always returns null.
     */
    public Unit bindSignState(Integer state, String url, Integer arg) {
        updateSignState(state, url, arg);
        return null;
    }

    /**
     * Hook for subclasses, called after the button's selected state is updated. Does nothing by
     * default.
     */
    protected void onSignStateChanged(int state, String url) {
    }

    private void onSignResult(ActivityResult result) {
        refreshSignState();
    }

    public int getMode() {
        return mode;
    }

    protected void refreshSignState() {
        // Skipped until a subclass has bound signButton.
        if (signButton == null) {
            return;
        }
        AppExecutors.MainExecutor.getInstance().requestSignState(new BaseHomeTripleHandler(this));
    }

    class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ItemHolder> {
        private ArrayList<AccompanyChatEntity> accompanyList = new ArrayList<>();
        private ArrayList<RecommendResponse.RecommendGroup.RecommendItem> recommendList = new ArrayList<>();

        private void onRankClick(View view) {
            BaseHomeFragment.this.openRankList("xaixian", "zaixianTab");
        }

        private void onDivinerClick(View view) {
            BaseHomeFragment.this.openDivinerList("paizhen", "paizhenTab");
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Mode 1 shows recommend items and any other mode shows accompanyList. getItemCount
            // must branch the same way, or positions run past the list.
            if (BaseHomeFragment.this.mode == 1) {
                RecommendResponse.RecommendGroup.RecommendItem item = recommendList.get(position);
                Glide.with(getHostActivity()).load(item.getUser().getAvatar()).into(holder.avatarView);
                // Every recommended avatar opens the same rank list, not a per-item page.
                holder.itemView.setOnClickListener(view -> onRankClick(view));
            } else {
                AccompanyChatEntity entity = accompanyList.get(position);
                Glide.with(getHostActivity()).load(entity.getAvatar()).into(holder.avatarView);
                holder.itemView.setOnClickListener(view -> onDivinerClick(view));
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout_ attributes on the item's root are not applied.
            return new ItemHolder(View.inflate(getHostActivity(), R.layout.home_item, null));
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not change
         * what is shown.
         */
        public void replaceData(List<RecommendResponse.RecommendGroup.RecommendItem> list) {
            recommendList.clear();
            recommendList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (BaseHomeFragment.this.mode == 1) {
                return recommendList.size();
            } else {
                return accompanyList.size();
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;

            ItemHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.avatar);
            }
        }


    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter();
        recyclerView.setAdapter(recommendAdapter);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    public void stopLoading() {
        this.loading = false;
    }

    public void startPageLoad() {
        // pageIndex starts at -1, so the first call makes it 0.
        pageIndex++;
        this.loading = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.mode == 0) {
            refreshSignState();
        } else if (this.mode == 1 && recyclerView != null) {
            // The main screen gives its live tab mode 1 too; only a tab with a strip loads it.
            setupRecyclerView();
            loadRecommendList();
        }

    }

    /** The extra that the main screen hands the tab it selects (a source tag), and the sub-tab it asks for (-1: none). */
    private String tabExtra;
    private int targetTabIndex = -1;

    public String getTabExtra() {
        return tabExtra;
    }

    public void setTabExtra(String tabExtra) {
        this.tabExtra = tabExtra;
    }

    public int getTargetTabIndex() {
        return targetTabIndex;
    }

    public void setTargetTabIndex(int targetTabIndex) {
        this.targetTabIndex = targetTabIndex;
    }

    /** Called when this tab becomes the selected one. */
    public void onFragmentSelected() {
    }

    protected void hideLoading() {
        dismissLoading();
    }

    /** The tab is shown again (its button tapped while it stands): the tabs reload what they show. */
    public void onRefresh() {
    }

    // older main screen (top-level MainFrameActivity): each tab has its index on the bottom bar, receives
    // the sub positions the screen was opened with, and hears when it is shown or hidden

    private int tabIndex = -1;
    private int subPosition = -1;
    private int thirdPosition = -1;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public void setThirdPosition(int thirdPosition) {
        this.thirdPosition = thirdPosition;
    }

    /** The tab is shown: it is the selected one, and goes to the sub tab it was asked for. */
    public void onTabShow() {
        if (subPosition >= 0) setTargetTabIndex(subPosition);
        onFragmentSelected();
    }

    /** The tab is hidden behind another. */
    public void onTabHide() {
    }
}
