/*
 * Shows the user's accompany history as a paged list with pull-to-refresh and load-more. Every
 * resume and every refresh set page to 0, and each load-more advances it by one. loadHistory
 * fetches that page, parses the JSON into an AccompanyHistoryResp and passes it to
 * historyCallback. The callback replaces the adapter's rows for page 0 and appends them for later
 * pages, then sets the footer status. The adapter draws each record as a fixed-ratio card. Tapping
 * a card plays its mark, tapping the avatar opens a homepage, and a long press offers deletion,
 * which reloads the list when it succeeds.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.AccompanyHistoryResp;
import com.evlarix.Interlocution.api.parser.HistoryResponseParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.AccompanyHistoryEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class AccompanyHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.list_history)
    IRecyclerView listHistory;

    private HistoryAdapter adapter;
    private FavouriteLoadFooterView footer;
    private int type = 1;
    /**
     * Zero-based index of the page most recently requested. onRefresh resets it, onLoadMore
     * increments it and a failed current request decrements it. historyCallback reads it to choose
     * between append and replace.
     */
    private int page = 0;
    /**
     * Passed to openUriWithParam when an avatar is tapped. The default is replaced by the "r"
     * argument when arguments exist.
     */
    private String source = "accompanyHistory";

    /**
     * The "type" and "r" keys written here are the ones onActivityCreated reads back.
     */
    public static AccompanyHistoryFragment newInstance(int type, String source) {
        AccompanyHistoryFragment fragment = new AccompanyHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("r", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_accompany_history, null);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when "r" is absent, so source becomes null rather than
            // keeping its default.
            type = bundle.getInt("type");
            source = bundle.getString("r");
        }
        // initList needs listHistory, which ButterKnife bound in onCreateView, so it runs here and
        // not earlier.
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning to this screen always shows a fresh first
        // page.
        onRefresh();
    }

    /**
     * Integer division truncates, so 299 seconds gives 4 minutes and a 4:59 talk counts as under
     * five minutes.
     */
    private int toMinutes(int second) {
        return second / 60;
    }

    private void initList() {
        LinearLayoutManager setMealItemManager = new LinearLayoutManager(getHostActivity());
        setMealItemManager.setOrientation(RecyclerView.VERTICAL);
        listHistory.setLayoutManager(setMealItemManager);

        RelativeLayout headerView = new FavouriteRefreshHeaderView(getHostActivity());
        // The refresh header is 80dp tall, converted to pixels for the current display.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeepLinkUtils.dipToPx(getHostActivity(), 80.0F)));
        listHistory.setRefreshHeaderView(headerView);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView; the
        // footer's status drives onLoadMore.
        footer = (FavouriteLoadFooterView) listHistory.getLoadMoreFooterView();
        listHistory.setOnRefreshListener(this);
        listHistory.setOnLoadMoreListener(this);
        adapter = new HistoryAdapter();
        listHistory.setIAdapter(adapter);
    }

    /**
     * One callback shared by every loadHistory request. On error it stops the refresh spinner and
     * puts the footer into ERROR.
     */
    private ApiCallback2<AccompanyHistoryResp> historyCallback = new ApiCallback2<AccompanyHistoryResp>() {
        @Override
        public void onError(ApiException result) {
            dismissLoading();
            listHistory.setRefreshing(false);
            footer.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
        }

        @Override
        public void onStart() {
            AccompanyHistoryFragment.this.showLoading("");
        }

        @Override
        public void onComplete(AccompanyHistoryResp result) {
            dismissLoading();
            // A response that arrives after the host activity is gone or finishing is dropped
            // before any view is touched.
            if (getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }

            if (result == null) {
                return;
            }

            listHistory.setRefreshing(false);
            if (adapter != null) {
                // An empty page clears the rows only on a refresh (page 0) and marks the footer
                // THE_END, which stops further load-more calls.
                if (result.getItems().size() > 0) {
                    footer.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    // After a refresh (page 0) ten rows replace the list. The next load-more sets
                    // page to 1, and its rows are appended after the first ten.
                    if (page > 0) {
                        adapter.appendItems(result.getItems());
                    } else {
                        adapter.replaceItems(result.getItems());
                    }
                } else {
                    footer.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    if (page == 0) {
                        adapter.replaceItems(result.getItems());
                    }
                }
            }
        }
    };

    private void loadHistory() {
        ServiceCreator creator = new ServiceCreator();
        // The page value is captured when the request starts. If a refresh resets page to 0 while
        // page 2 is still loading, the late page-2 reply fails this check in both onSuccess and
        // onApiError and is ignored.
        final int requestPage = page;
        // Requests ten records per page. The call runs on the IO scheduler and its result is
        // delivered on the main thread, so the handlers can update views.
        creator.getService().getAccompanyHistory(page, 10).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                if (data == null || requestPage != page) {
                    return;
                }
                AccompanyHistoryResp result = null;
                try {
                    // A JSONException from the parser is rethrown unchecked rather than reported
                    // through onError.
                    result = new HistoryResponseParser().parse(data.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (result != null) {
                    historyCallback.onComplete(result);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onApiError(ApiException result) {
                // Only errors for the current request count. For example, if loading page 2 fails,
                // page drops back to 1, so the next load-more asks for page 2 again; a failed page
                // 0 stays at 0.
                if (requestPage == page) {
                    // A failed next page is asked again by the next load-more.
                    if (page > 0) {
                        page--;
                    }
                    historyCallback.onError(result);
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        // The footer decides whether another page may load. Its status becomes LOADING before page
        // advances.
        if (footer.canLoadMore()) {
            footer.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page++;
            loadHistory();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the reply replace the rows instead of appending. deleteHistory
        // also calls this after a successful delete.
        page = 0;
        loadHistory();
    }


    /**
     * Owns the rows shown in the list. Both mutators notify a full data-set change rather than
     * ranged updates.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private ArrayList<AccompanyHistoryEntity> items = new ArrayList<>();

        public void appendItems(ArrayList<AccompanyHistoryEntity> others) {
            items.addAll(others);
            notifyDataSetChanged();
        }

        public void replaceItems(ArrayList<AccompanyHistoryEntity> others) {
            items.clear();
            items.addAll(others);
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(View.inflate(getHostActivity(), R.layout.item_accompany_history, null));
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            AccompanyHistoryEntity info = items.get(position);

            // card keeps a 329:134 width-to-height ratio
            int itemWidth = DeepLinkUtils.getDisplayWidth(getHostActivity()) - DeepLinkUtils.dipToPx(getHostActivity(), 46.0F);
            // Example: a 1080px-wide display at density 3 loses 138px of margin (46dp), so width
            // is 942 and height is 942*134/329 = 381 after integer division. The divider gets the
            // same height.
            int itemHeight = itemWidth * 134 / 329;
            holder.container.getLayoutParams().width = itemWidth;
            holder.container.getLayoutParams().height = itemHeight;
            holder.divider.getLayoutParams().height = itemHeight;

            Glide.with(getHostActivity())
                    .load(info.getUser().getAvatar())
                    .centerCrop()
                    .into(holder.avatar);

            holder.nickname.setText(info.getUser().getNickname());
            holder.time.setText(info.getTime());
            holder.talkDuration.setText(formatDuration(info.getTimeLength()));
            holder.chargeDuration.setText(formatDuration(info.getCharge_time_length()));

            // Talks shorter than five whole minutes get a fixed notice that no rating is needed.
            // Longer ones show the rated string resource when star is above 0, or a not-rated
            // notice otherwise.
            if (toMinutes(info.getTimeLength()) < 5) {
                holder.commentStatus.setText("不足5分钟无需评价");
                holder.ratingBar.setVisibility(View.INVISIBLE);
            } else {
                if (info.getStar() > 0) {
                    holder.commentStatus.setText(getHostActivity().getResources().getString(R.string.accompany_history_comment));
                } else {
                    holder.commentStatus.setText("您未做出任何评价");
                }

                holder.ratingBar.setVisibility(View.VISIBLE);
            }

            // This block runs after the duration check and sets the rating bar's final visibility
            // from star alone. It also picks the divider background for rated or unrated rows.
            if (info.getStar() <= 0) {
                holder.ratingBar.setVisibility(View.INVISIBLE);
                holder.divider.setBackgroundResource(R.drawable.accompany_history_item_no_rating);
            } else {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundResource(R.drawable.accompany_history_item_has_rating);
            }

            // Only chat_type 1 shows the live icon, loaded from the record's URL. Any other value
            // removes the icon from the layout with GONE.
            if (info.getChat_type() == 1) {
                holder.liveIcon.setVisibility(View.VISIBLE);
                Glide.with(getHostActivity()).load(info.getLive_short_icon())
                        .into(holder.liveIcon);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }
            holder.ratingBar.setRating(info.getStar());

            // Listeners are set again on every bind, so a recycled holder always acts on the
            // record now at its position.
            holder.itemView.setOnClickListener(v -> playMark(info, v));
            holder.avatar.setOnClickListener(v -> openHomepage(info, v));
            holder.itemView.setOnLongClickListener(v -> confirmDelete(info, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void playMark(AccompanyHistoryEntity info, View view) {
            // The mark opens only when its URI is non-empty and the talk lasted at least five
            // whole minutes, the same threshold used for the rating notice.
            if (!TextUtils.isEmpty(info.getMarkUri()) && toMinutes(info.getTimeLength()) >= 5) {
                DeepLinkUtils.openUri(getHostActivity(), info.getMarkUri());
            }
        }

        private void openHomepage(AccompanyHistoryEntity info, View view) {
            HashMap param = new HashMap<>();
            param.put("uid", info.getUser().getUid());
            // Builds a URI of the form <app_scheme>://homepage?intent=<JSON holding uid>, opened
            // together with this fragment's source.
            String uri = getHostActivity().getString(R.string.app_scheme) + "://homepage?intent=" + DeepLinkUtils.encodeMapToJson(param);
            DeepLinkUtils.openUriWithParam(getHostActivity(), uri, source);
        }

        /**
         * Returns true in every case, so the long press is consumed even when the host is
         * finishing and no dialog appears.
         */
        private boolean confirmDelete(AccompanyHistoryEntity info, View view) {
            if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                DialogUtils.showDualButtonDialog(getHostActivity(), "提示", "是否删除", "删除", (which) -> {
                    deleteHistory(info, which);
                }, "取消", null);
            }
            return true;
        }

        private void deleteHistory(AccompanyHistoryEntity info, int which) {
            ServiceCreator creator = new ServiceCreator();
            // Deletes by the record's channel. Only a "status" of "0" triggers a refresh, any
            // non-empty "message" is toasted whatever the status, and API errors are ignored.
            creator.getService().deleteAccompanyHistory(info.getChannel()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {
                    if (getHostActivity() == null || getHostActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }

                    if (data.get("status").getAsString().equals("0")) {
                        onRefresh();
                    }

                    if (!TextUtils.isEmpty(data.get("message").getAsString())) {
                        showToast(data.get("message").getAsString());
                    }
                }

                @Override
                public void onApiError(ApiException result) {

                }

                @Override
                public void showLoading() {

                }
            });

        }

        /**
         * Formats seconds as zero-padded minutes:seconds with no hour field. For example, 125
         * gives "02:05" and 3725 gives "62:05".
         */
        private String formatDuration(int second) {
            StringBuilder sb = new StringBuilder();
            int minutes = second / 60;
            int seconds = second % 60;
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes);
            sb.append(":");
            if (seconds < 10) {
                sb.append("0");
            }
            sb.append(seconds);
            return sb.toString();
        }
    }

    /**
     * Caches each row's child views once per holder, so onBindViewHolder does no repeated
     * findViewById lookups.
     */
    class HistoryViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        RelativeLayout container;
        View divider;
        CircleImageView avatar;
        TextView nickname;
        TextView time;
        TextView talkDuration;
        TextView chargeDuration;
        TextView commentStatus;
        ScaleRatingBar ratingBar;
        ImageView liveIcon;

        HistoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.one_scene_container);
            divider = itemView.findViewById(R.id.one_scene_divider);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            time = itemView.findViewById(R.id.tv_time);
            talkDuration = itemView.findViewById(R.id.tv_talk_duration);
            chargeDuration = itemView.findViewById(R.id.tv_charge_duration);
            commentStatus = itemView.findViewById(R.id.tv_comment_status);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            liveIcon = itemView.findViewById(R.id.iv_live_icon);
        }
    }
}
