/*
 * Fetches a paged list from getAskToMeList and shows it in an IRecyclerView, with a header band
 * drawn above every run of items that share the same time string. onCreateView binds the views,
 * sets up the list and decoration, then requests page 0. Each successful response clears the
 * adapter when page is 0, advances page, and appends the flattened items, so pull-to-refresh
 * replaces the list and load-more extends it. The decoration callbacks read adapter.getItems() and
 * the atTop flag kept by the scroll listener. They subtract 2 from adapter positions, because the
 * data rows start after two leading positions.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.UserQuestionActivity;
import com.evlarix.Interlocution.adapter.AskToMeAdapter;
import com.evlarix.Interlocution.api.parser.AskTomeParser;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.AskTomeResp;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.evlarix.Interlocution.view.SectionItemDecoration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its list's refresh and load-more listener, so both gestures end in requestData with the
 * shared page counter.
 */
public class AskToMeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    /**
     * Zero-based page sent with the next request: onRefresh sets it to 0 and each successful
     * response adds one before parsing.
     */
    private int page = 0;
    /**
     * Page size sent as the "limit" query value.
     */
    private int limit = 10;
    private AskToMeAdapter adapter;
    /**
     * Filter sent as "status" unless empty; setStatus replaces it and reloads from page 0.
     */
    private String status = "all";
    /**
     * Counts onApiError calls; once it is above zero, onRefresh also asks the host activity to
     * reload the profile.
     */
    private int pageCount = 0;
    private SectionItemDecoration itemDecoration;
    private SectionItemDecoration.SectionCallback sectionCallback;
    /**
     * 53dp in pixels, set in initItemDecoration; used both as the decoration's header gap and to
     * place the section title's baseline.
     */
    private int headerHeight;
    /**
     * Overwritten on each drawSectionTitle call and read by getTextHeight, so it holds whichever
     * paint was measured last.
     */
    private Paint.FontMetrics fontMetrics;
    /**
     * True while the list cannot scroll further up; onDrawOver then skips the pinned header and
     * leaves the band drawn by onDraw.
     */
    private boolean atTop = false;

    private void drawDivider(Canvas c, int left, int top, int right, int bottom, Paint mDividerPaint) {
        //画头部的分割线
        c.drawRect(left, top, right, bottom, mDividerPaint);
    }

    /**
     * Draws one line: the item's time plus "/ " in bold 18sp, then the answer, experience and
     * credit totals in 12sp, starting where the measured time text ends. pos is a data index
     * (adapter position minus 2). A negative pos is clamped to 0. A pos past the list leaves both
     * strings empty, so only empty text is drawn.
     */
    private void drawSectionTitle(Canvas c, int left, int top, int right, int bottom, int pos) {
        TextPaint mBackgroundPaint = new TextPaint();
        mBackgroundPaint.setColor(getResources().getColor(R.color.favourite_group_bg));
        mBackgroundPaint.setTextSize(DeepLinkUtils.spToPx(getContext(), 18));
        fontMetrics = mBackgroundPaint.getFontMetrics();
        mBackgroundPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        List<AskTomeResp.ItemsBean.ListBean> dataList = adapter.getItems();
        String time = "";

        StringBuffer sb = new StringBuffer();
        if (pos < 0) pos = 0;
        if (dataList != null && dataList.size() > pos && pos >= 0) {
            time = dataList.get(pos).getTime() + "/ ";
            sb.append("答题：");
            sb.append(dataList.get(pos).getTotal_answer() + "  ");

            sb.append("经验：");
            sb.append(dataList.get(pos).getTotal_exp() + "  ");

            sb.append("信用：");
            sb.append(dataList.get(pos).getTotal_credit() + "");
        }

        float left1 = left + DeepLinkUtils.dipToPx(getContext(), 20);
        float top1 = fontMetrics.descent;
        // The baseline is the band's vertical middle shifted down by a quarter of the 18sp text
        // height: with bottom 106px, headerHeight 106px and a text height of 40px, y = 106 - 53 +
        // 10 = 63.
        c.drawText(time, left1, bottom - headerHeight / 2 + (float) getTextHeight() / 4, mBackgroundPaint);

        TextPaint mBackgroundPaint2 = new TextPaint();
        mBackgroundPaint2.setTextSize(DeepLinkUtils.spToPx(getContext(), 12));
        mBackgroundPaint2.setColor(getResources().getColor(R.color.home_tab_selected_text));

        float width = mBackgroundPaint.measureText(time);
        // fontMetrics now holds the 12sp paint's metrics, so the getTextHeight call on the next
        // draw uses the smaller height and this text's baseline sits a little higher than the time
        // text's.
        fontMetrics = mBackgroundPaint2.getFontMetrics();
        float top2 = fontMetrics.descent;

        c.drawText(sb.toString(), left1 + width, bottom - headerHeight / 2 + (float) getTextHeight() / 4, mBackgroundPaint2);
    }

    /**
     * Rounds up the full line height from top to bottom of the last measured paint; it relies on
     * drawSectionTitle having set fontMetrics first.
     */
    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Uses a 2dp divider and a 53dp header gap. The header and footer counts of 2 match the two
     * leading and two trailing positions that the callbacks below skip. The adapter must already
     * exist, because both callbacks read its items.
     */
    private void initItemDecoration() {
        itemDecoration = new SectionItemDecoration(getContext());
        itemDecoration.setDividerHeight(DeepLinkUtils.dipToPx(getContext(), 2));
        headerHeight = DeepLinkUtils.dipToPx(getContext(), 53);
        itemDecoration.setHeaderHeight(headerHeight);
        itemDecoration.setHeaderCount(2);
        itemDecoration.setFooterCount(2);

        sectionCallback = new SectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSectionStart(int position) {
                // An empty or missing item list means no section starts anywhere, so no header
                // bands are drawn.
                if (adapter.getItems() == null || adapter.getItems().size() == 0)
                    return false;
                //如果position是0(第一个条目)
                int positionFix = position - 2;
                // Position 2 is the first data item, so it always opens a section; lower positions
                // (the leading rows or NO_POSITION) give a negative index and fall through to
                // false.
                if (positionFix == 0)
                    return true;
                    //如果position的值大于0
                else if (positionFix > 0) {
                    String time = adapter.getItems().get(positionFix).getTime();
                    String lastTime = adapter.getItems().get(positionFix - 1).getTime();

                    // subSequence(0, length) is the whole string, so these test whole-string
                    // containment. With the length check below, a section continues only when both
                    // times are equal: "Mon" after "Mon" continues, while "Monday" after "Mon"
                    // starts a new section because the lengths differ.
                    boolean isContainNewTime = time.contains(lastTime.subSequence(0, lastTime.length()));
                    boolean isContainLastTime = lastTime.contains(time.subSequence(0, time.length()));

                    //判断现在和上一个的条目的时间是否同一天
                    return (!isContainNewTime && !isContainLastTime || time.length() != lastTime.length());
                }
                return false;
            }

            @Override
            public String getSectionTitle(int position) {
                // No title text comes from here; the draw callbacks render titles themselves
                // through drawSectionTitle.
                return null;
            }
        };
        itemDecoration.setSectionCallback(sectionCallback);

        //头部的分割线颜色
        final Paint mDividerPaint = new Paint();
        // One paint shared by both draw callbacks for the header background bands.
        mDividerPaint.setColor(getResources().getColor(R.color.dirty_white));
        mDividerPaint.setAntiAlias(true);


        itemDecoration.setDrawCallback(new SectionItemDecoration.DrawCallback() {
            // For each visible child that starts a section, and is not in the two trailing
            // positions, fills the headerHeight band just above the child. The title is drawn only
            // for children other than the first visible one. The first child's title is left to
            // onDrawOver, which pins it.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    final int left = parent.getPaddingLeft();
                    final int bottom = child.getTop();
                    final int top = child.getTop() - headerHeight;
                    // NO_POSITION (-1) gives a negative data index in isSectionStart, which
                    // returns false, so such a child draws nothing.
                    int position = parent.getChildAdapterPosition(child);
                    int right = parent.getWidth() - parent.getPaddingRight();
                    //排除底部footer占用的位置
                    if (position < state.getItemCount() - 2 && sectionCallback.isSectionStart(position)) {
                        //留出来用于绘制分割线以及显示悬浮的文字
                        if (i != 0) {
                            drawDivider(c, left, top, right, bottom, mDividerPaint);
                            drawSectionTitle(c, left, top, right, bottom, position - 2);
                        } else {
                            drawDivider(c, left, top, right, bottom, mDividerPaint);
                        }
                    }
                }
            }

            // Draws the pinned header for the first visible child cp, with the title of its data
            // item cp - 2. When that child's bottom has scrolled to headerHeight or above and the
            // next item starts a new section, the band spans 0 to the child's bottom. It shrinks
            // as the next header pushes it up: with headerHeight 106px and the child's bottom at
            // 80px, the band is 0..80.
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                View child = parent.getChildAt(0);
                int cp = parent.getChildAdapterPosition(child);

                // The next position decides whether the following section is about to take over
                // the top of the list.
                int next = cp + 1;
                //排除底部footer占用的位置
                if (next < state.getItemCount() - 2) {
                    int top = 0;
                    final int bottom = child.getBottom();
                    if (child.getBottom() <= headerHeight && sectionCallback.isSectionStart(next)) {
                        //留出来用于绘制分割线以及显示悬浮的文字
                        drawDivider(c, left, top, right, bottom, mDividerPaint);
                        drawSectionTitle(c, left, top, right, bottom, cp - 2);
                    } else {
                        // In the non-push case, the band runs from the first child's top down to a
                        // fixed headerHeight.
                        top = child.getTop();

                        // At the very top, the band onDraw drew above the first child is left as
                        // it is.
                        if (atTop) return;

                        //留出来用于绘制分割线以及显示悬浮的文字
                        drawDivider(c, left, top, right, headerHeight, mDividerPaint);
                        drawSectionTitle(c, left, top, right, headerHeight, cp - 2);
                    }
                }
            }
        });
    }

    /**
     * Sets a vertical layout, an 80dp FavouriteRefreshHeaderView as the pull-to-refresh header,
     * and enables refresh and load-more with this fragment as both listeners. It uses the bound
     * irvCommon, so it must run after ButterKnife.bind.
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(mLayoutManager);
        RelativeLayout footerView = new FavouriteRefreshHeaderView(getContext());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeepLinkUtils.dipToPx(getContext(), 80)));
        irvCommon.setRefreshHeaderView(footerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    /**
     * Wires the no-internet layout, the empty layout and its button to onRefresh. It then creates
     * the adapter before initItemDecoration, because the section callbacks dereference it. The
     * decoration is added before the adapter is set.
     */
    private void initViews() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();

            }
        });
        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        adapter = new AskToMeAdapter(getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(mLayoutManager);
        RelativeLayout footerView = new FavouriteRefreshHeaderView(getContext());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeepLinkUtils.dipToPx(getActivity(), 80)));
        irvCommon.setRefreshHeaderView(footerView);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        initItemDecoration();
        irvCommon.addItemDecoration(itemDecoration);
        irvCommon.setIAdapter(adapter);
        // canScrollVertically(-1) is false only when no further upward scroll is possible, which
        // is what atTop records for onDrawOver.
        irvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
        });
    }

    /**
     * Appends the response, then shows the empty layout only when the adapter's whole accumulated
     * list is empty; an empty later page keeps the list already shown.
     */
    private void updateEmptyView(AskTomeResp resp) {
        List<AskTomeResp.ItemsBean.ListBean> list = updateAdapter(resp);
        if (list == null || list.size() == 0) {
            rlNothing.setVisibility(View.VISIBLE);
        } else {
            rlNothing.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens each non-null group's list into one list, in order, and appends it to the adapter.
     * It needs resp.getItems() to be non-null, which onSuccess checks. It returns the adapter's
     * full list, not just the new items.
     */
    private List<AskTomeResp.ItemsBean.ListBean> updateAdapter(AskTomeResp resp) {
        List<AskTomeResp.ItemsBean.ListBean> source = new ArrayList<>();

        for (int i = 0; i < resp.getItems().size(); i++) {
            if (resp.getItems().get(i) != null) {
                source.addAll(resp.getItems().get(i).getList());
            }
        }

        adapter.addItems(source);
        return adapter.getItems();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the returned view is attached by the fragment manager.
        View view = View.inflate(getActivity(), R.layout.fragment_ask_tome, null);

        // Binding must come first, since the setup calls below use irvCommon and the layout
        // fields.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        initViews();

        // The first load runs with page 0, so its response clears the adapter before filling it.
        requestData();
        return view;
    }

    /**
     * Builds the query from limit, page and status (status is omitted when empty), runs the call
     * on the io scheduler and delivers results on the main thread. BaseObserver's showLoading hook
     * opens this fragment's dialog.
     */
    public void requestData() {
        HashMap<String, Object> query = new HashMap<>();
        query.put("limit", limit);
        query.put("page", page);
        if (!TextUtils.isEmpty(status)) {
            query.put("status", status);
        }
        new ServiceCreator().getService()
                .getAskToMeList(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        AskToMeFragment.this.showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // Returns before any view is touched when the fragment is detached, the
                        // activity is finishing, or no body arrived.
                        if (getActivity() == null || requireActivity().isFinishing() || data == null) {
                            return;
                        }
                        dismissLoading();
                        noInternetLayout.setVisibility(View.GONE);
                        rlNothing.setVisibility(View.GONE);

                        // A page-0 response replaces the list. page then advances so the next
                        // load-more asks for the following page: a refresh sends page=0 and leaves
                        // page at 1, and the next load-more sends page=1.
                        if (page == 0 && adapter != null) {
                            adapter.clear();
                        }

                        page++;

                        AskTomeResp resp = null;
                        try {
                            // A JSONException is rethrown unchecked, after page has already
                            // advanced.
                            resp = new AskTomeParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        irvCommon.setRefreshing(false);
                        // With no groups in the response, the empty layout appears only if nothing
                        // was loaded before, so an empty load-more keeps the current rows.
                        if (resp == null || resp.getItems() == null) {
                            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                                rlNothing.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        updateEmptyView(resp);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (getActivity() == null || requireActivity().isFinishing()) {
                            return;
                        }
                        pageCount++;
                        dismissLoading();
                        irvCommon.setRefreshing(false);
                        if (!isNetworkAvailable()) {
                            if (noInternetLayout != null) {
                                noInternetLayout.setVisibility(View.VISIBLE);
                            }
                            if (rlNothing != null) {
                                rlNothing.setVisibility(View.GONE);
                            }
                        } else {
                            if (noInternetLayout != null) {
                                noInternetLayout.setVisibility(View.GONE);
                            }
                            if (rlNothing != null) {
                                rlNothing.setVisibility(View.VISIBLE);
                            }
                        }
                        showToast(e.getErrorMsg());
                    }
                });
    }

    /**
     * Requests the current page value, which the last successful response has already advanced.
     */
    @Override
    public void onLoadMore() {
        requestData();
    }

    /**
     * Strings are compared by reference here, so a different String object with the same text
     * still counts as a change and triggers a reload.
     */
    public void setStatus(String status) {
        if (status != this.status) {
            this.status = status;
            onRefresh();
        }
    }

    /**
     * After any earlier API error, casts the host to UserQuestionActivity and reloads its profile,
     * so this fragment must be hosted by that activity. It then resets page and clears the adapter
     * before requesting page 0.
     */
    @Override
    public void onRefresh() {

        if (pageCount > 0) {
            UserQuestionActivity userQuestionActivity = (UserQuestionActivity) getActivity();
            userQuestionActivity.loadUserProfile();
        }

        page = 0;
        if (adapter != null) {
            adapter.clear();
        }
        requestData();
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
