/*
 * Shows one question post with its images, price row and paged answers in a pull-to-refresh list,
 * followed by an optional footer of recommended users and live items or by a hint about the
 * remaining reward. onCreate reads the post id, builds the header and list, then loadDetail
 * fetches the post; its callback binds the header, builds the referrer string and starts
 * loadAnswers, which decides between loadRecommend (leading to showRecommend and loadLiveList) and
 * the hint footer. Paging runs on the shared fields loadMode, lastId and noAnswers, which
 * onRefresh, onLoadMore and reloadPost set or reset before each request. The two header tabs swap
 * the list adapter between the answer adapter and an image adapter, and followMap carries follow
 * status from the recommend request into the recommend rows.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.adapter.LiveAdapter;
import com.evlarix.Interlocution.adapter.AnswerAdapter;
import com.evlarix.Interlocution.adapter.QuestionImageAdapter;
import com.evlarix.Interlocution.api.AnswerList;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.ChatUser;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.api.RecommendList;
import com.evlarix.Interlocution.api.RecommendUser;
import com.evlarix.Interlocution.entity.LiveListEntity;
import com.evlarix.Interlocution.entity.PostCommentEntity;
import com.evlarix.Interlocution.entity.QuestionDetailResp;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.evlarix.Interlocution.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionDetailActivity extends BaseFragmentActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request code matched in onActivityResult; only a result carrying this code together with
     * RESULT_OK triggers an answer reload. It is static and public, so changing it affects every
     * caller that compares against it.
     */
    public static int requestCode = 1;
    /**
     * Holds at most the first three images of the current post and is used only to pick the grid
     * column count; the grid adapter gets the full image list instead.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList();
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.listDetail)
    IRecyclerView listDetail;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    private ImageView avatarImage;
    private QuestionDetailActivity.ImageAdapter imageAdapter;
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    /**
     * 0 means the next answer page replaces the list and resets the tabs, 1 means it is appended;
     * onRefresh sets 0, onLoadMore sets 1, and the default int value 0 covers the first load.
     */
    private int loadMode;
    private LinearLayout actionLayout;
    private AnimationDrawable playAnimation;
    /**
     * Last answer page received; showRecommend reads its comment count to choose the "everybody
     * watch" title, so it must be set before the footer is built.
     */
    private AnswerList answerList;
    /**
     * Set from the rating returned in onActivityResult; when true, showRecommend scrolls the list
     * toward the recommendation footer the first time that footer is created.
     */
    private boolean lowStar;
    private MediaPlayer mediaPlayer;
    private View recLineView;
    private View recommendFooter;
    private RecyclerView recRecycler;
    private TextView recommendTitle;
    private RecommendAdapter recommendAdapter;
    private RecyclerView liveRecycler;
    private LiveAdapter liveListAdapter;
    private TextView changeText;
    private LinearLayout recLayout;
    private TextView watchTitle;
    private TextView footerHintText;
    private View headerView;
    /**
     * Paging cursor sent with each answer request; an empty string asks for the first page, and
     * after every successful page it is replaced by the last id held in the answer adapter.
     */
    private String lastId;
    private String from;
    private MyGridView imageGrid;
    private TextView contentText;
    private View hintLayoutView;
    TextView emptyHintText;
    private TextView priceText;
    private TextView timeText;
    private String postId;
    TextView hintText;
    View hintView;
    private TextView shangText;
    LinearLayout fromLayout;
    TextView fromText;
    private TextView yuText;
    private ImageView diamondLeft;
    private ImageView diamondRight;
    private TextView balanceUnitText;
    private LinearLayout priceLayout;
    private View lineView;
    private RelativeLayout tabLayout;
    private TextView leftTab;
    private TextView rightTab;
    private View leftTabLine;
    private View rightTabLine;
    private AnswerAdapter questionAdapter;
    private QuestionImageAdapter liveAdapter;
    /**
     * Page size for answer requests, sent as a string ("10").
     */
    private int pageSize = 10;
    private final String tag = QuestionDetailActivity.class.getName();
    /**
     * Source tag sent with requests and passed to adapters and launched screens; loadDetail
     * rebuilds it from scratch on each detail load, and other calls append suffixes such as
     * "...askDetailRecommend" to it.
     */
    private String referrer = "askDetailGuest";
    /**
     * Null until the first detail response arrives; loadAnswers skips all footer and hint handling
     * while it is null, and the image grid checks it for the tarot label.
     */
    private QuestionDetailResp detailResp;
    /**
     * Maps a recommended user's uid to follow status; rows treat 0 as not followed, showing the
     * follow label and shortening long names. Filled by loadRecommend and set to 1 after a
     * successful follow.
     */
    private Map<Integer, Integer> followMap = new HashMap();
    private Handler handler = new Handler();
    /**
     * Starts at 4; pauseVoice sets it to 3 when it pauses a playing player.
     */
    private int playState = 4;
    /**
     * Becomes true when a load-more page comes back empty, which stops onLoadMore from requesting
     * more and makes loadAnswers return before the hint footer; onRefresh and reloadPost clear it.
     */
    private boolean noAnswers = false;
    /**
     * Visible only when the signed-in account is the asker; its click goes through the storage
     * permission check before the answer adapter saves an image.
     */
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: parseIntent must run before initHeaderView, because initHeaderView
        // hands postId to the answer adapter, and the header views must exist before loadDetail's
        // callback binds into them.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_question_detail);
        this.saveButton = (TextView) this.findViewById(R.id.saveToLocal);
        ButterKnife.bind(this);
        this.imageLoader = Glide.with(this);
        this.parseIntent();
        this.initHeaderView();
        // With no post id nothing is requested, so the screen stays with an empty header and list.
        if (!TextUtils.isEmpty(this.postId)) {
            this.loadDetail(this.postId);
        }

    }

    private void parseIntent() {
        // Intent extras are read first and may be overridden by the JSON params below.
        Intent intent = this.getIntent();
        if (intent != null) {
            this.postId = intent.getStringExtra("postId");
            this.from = intent.getStringExtra("from");
        }

        JSONObject data = this.getJsonParams();
        // JSON params take precedence over the intent extras when present. optString yields "" for
        // a missing "post_id", so postId can end up empty, and onCreate then skips loading.
        if (data != null) {
            this.postId = data.optString("post_id");
            this.from = data.optString("from");
        }

    }

    /**
     * Inflates the question header, looks up every header view into fields, and wires the list:
     * vertical layout, refresh header, answer adapter, refresh and load-more listeners, and tab
     * clicks.
     */
    private void initHeaderView() {
        this.inflater = LayoutInflater.from(this);
        this.headerView = View.inflate(this, R.layout.header_question_detail, null);
        this.imageGrid = (MyGridView) this.headerView.findViewById(R.id.gv_img);
        this.avatarImage = (ImageView) this.headerView.findViewById(R.id.avatar);
        this.contentText = (TextView) this.headerView.findViewById(R.id.tv_content);
        this.priceText = (TextView) this.headerView.findViewById(R.id.tv_price);
        this.timeText = (TextView) this.headerView.findViewById(R.id.tvTime);
        this.yuText = (TextView) this.headerView.findViewById(R.id.tv_yu);
        this.shangText = (TextView) this.headerView.findViewById(R.id.tv_shang);
        this.fromText = (TextView) this.headerView.findViewById(R.id.tv_from);
        this.fromLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_from);
        this.hintView = this.headerView.findViewById(R.id.iv_nothing);
        this.emptyHintText = (TextView) this.headerView.findViewById(R.id.tvNothingHint);
        this.lineView = this.headerView.findViewById(R.id.line);
        this.diamondLeft = (ImageView) this.headerView.findViewById(R.id.diamond1);
        this.diamondRight = (ImageView) this.headerView.findViewById(R.id.diamond2);
        this.balanceUnitText = (TextView) this.headerView.findViewById(R.id.tv_yuStr);
        this.priceLayout = (LinearLayout) this.headerView.findViewById(R.id.llPrice);
        this.tabLayout = (RelativeLayout) this.headerView.findViewById(R.id.rlDivine);
        this.leftTab = (TextView) this.headerView.findViewById(R.id.tvLeft);
        this.rightTab = (TextView) this.headerView.findViewById(R.id.tvRight);
        this.leftTabLine = this.headerView.findViewById(R.id.viewLeft);
        this.rightTabLine = this.headerView.findViewById(R.id.viewRight);
        // The answer adapter gets the post id parsed in parseIntent, which may be null or empty
        // here; loadDetail sets it again once the detail arrives.
        this.questionAdapter = new AnswerAdapter(this);
        this.questionAdapter.setPostId(this.postId);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listDetail.setLayoutManager(manager);
        // This local shadows the headerView field; it is the pull-to-refresh header, while the
        // field holds the inflated question header added below.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setTextColor(ContextCompat.getColor(this, R.color.dark_light));
        // The refresh header is 80dp tall.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dip2px(this, 80.0F)));
        this.listDetail.setRefreshHeaderView(headerView);
        // Image adapter shown on the right tab; it stays empty until loadDetail passes the post's
        // images to it.
        this.liveAdapter = new QuestionImageAdapter();
        ((SimpleItemAnimator) this.listDetail.getItemAnimator()).setSupportsChangeAnimations(false);
        // The field (question header) is added as a list header so it scrolls with the answers and
        // stays in place when switchTab swaps adapters.
        this.listDetail.addHeaderView(this.headerView);
        this.listDetail.setRefreshEnabled(true);
        this.listDetail.setLoadMoreEnabled(true);
        this.listDetail.setOnRefreshListener(this);
        this.listDetail.setOnLoadMoreListener(this);
        this.listDetail.setIAdapter(this.questionAdapter);
        this.leftTab.setOnClickListener(this);
        this.rightTab.setOnClickListener(this);
    }

    /**
     * Position 0 selects the answers tab and the answer adapter, 1 selects the images tab and the
     * image adapter; any other value marks neither tab selected and still installs the image
     * adapter.
     */
    private void switchTab(int position) {
        this.leftTab.setBackgroundResource(position == 0 ? R.drawable.home_tab_selected_bg : R.drawable.shape_home_tab_bg);
        this.leftTab.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.dark_light : R.color.grey_main));
        this.rightTab.setBackgroundResource(position == 1 ? R.drawable.home_tab_selected_bg : R.drawable.shape_home_tab_bg);
        this.rightTab.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.dark_light : R.color.grey_main));
        this.leftTabLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(this.leftTabLine, position == 0 ? View.VISIBLE : View.GONE);
        this.rightTabLine.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(this.rightTabLine, position == 1 ? View.VISIBLE : View.GONE);
        // Swapping the adapter keeps the shared header and footer, so only the rows below the
        // header change.
        this.listDetail.setIAdapter(position == 0 ? this.questionAdapter : this.liveAdapter);
    }

    /**
     * Fetches the post; on success it binds the header, stores detailResp, rebuilds the referrer,
     * configures both adapters and starts the first answer page. A failure stops the refresh
     * spinner and shows the error message as a toast.
     */
    private void loadDetail(final String postId) {
        QuestionApi.getQuestionDetail(postId, new ApiCallback<QuestionDetailResp>() {
            @Override
            public void onPreExecute() {
                QuestionDetailActivity.this.showLoading();
            }

            @Override
            public void onComplete(int code, QuestionDetailResp data) {
                // The callback can arrive after the activity starts finishing; in that case
                // nothing is touched.
                if (!QuestionDetailActivity.this.isFinishing()) {
                    QuestionDetailActivity.this.listDetail.setRefreshing(false);
                    QuestionDetailActivity.this.hideLoading();
                    if (data != null) {
                        QuestionDetailActivity.this.detailResp = data;
                        QuestionDetailActivity.this.bindDetail(data);
                        // Prefers the post id returned by the server for loading answers and falls
                        // back to the requested one when the response has none.
                        String actualPostId = data.getPostId();
                        if (TextUtils.isEmpty(actualPostId)) {
                            actualPostId = postId;
                        }

                        // The whole referrer and adapter setup runs only when the post has an
                        // owner uid; without one, the adapters keep their earlier state and the
                        // referrer keeps its previous value.
                        if (data.getUid() != null) {
                            // The account uid is turned into a string and compared with the post
                            // owner's uid, choosing the asker or the guest tag as the base.
                            if (data.getUid().equals("" + MyApplication.getInstance().getAccountInfo().getUid())) {
                                QuestionDetailActivity.this.referrer = "askDetailAsker";
                            } else {
                                QuestionDetailActivity.this.referrer = "askDetailGuest";
                            }

                            // The "r" source may come from intent extras, the JSON params or the deep-link query
                            if (QuestionDetailActivity.this.getIntent() != null && QuestionDetailActivity.this.getIntent().getStringExtra("r") != null) {
                                QuestionDetailActivity.this.referrer = QuestionDetailActivity.this.getIntent().getStringExtra("r") + "..." + QuestionDetailActivity.this.referrer;
                            }

                            // Prefixes stack in front of the base. Example: base "askDetailAsker",
                            // intent r "push", JSON r "feed" gives "feed...push...askDetailAsker".
                            // The deep-link query r is used only when the JSON params have no r.
                            if (QuestionDetailActivity.this.getJsonParams() != null && QuestionDetailActivity.this.getJsonParams().has("r")) {
                                QuestionDetailActivity.this.referrer = QuestionDetailActivity.this.getJsonParams().optString("r") + "..." + QuestionDetailActivity.this.referrer;
                            } else {
                                // Unlike the check above, this assumes getIntent() is non-null.
                                Uri uri = QuestionDetailActivity.this.getIntent().getData();
                                if (uri != null && uri.getQueryParameter("r") != null) {
                                    QuestionDetailActivity.this.referrer = uri.getQueryParameter("r") + "..." + QuestionDetailActivity.this.referrer;
                                }
                            }

                            if (TextUtils.isEmpty(QuestionDetailActivity.this.referrer)) {
                                QuestionDetailActivity.this.referrer = "askDetailGuest";
                            }

                            QuestionDetailActivity.this.questionAdapter.setAskerUid(data.getUid());
                            QuestionDetailActivity.this.questionAdapter.setReferrer(QuestionDetailActivity.this.referrer);
                            // The adapter receives the requested post id here, while answers are
                            // loaded with actualPostId below.
                            QuestionDetailActivity.this.questionAdapter.setPostId(postId);
                            // Feeds the right-hand image tab with the post's images tagged
                            // "detail".
                            QuestionDetailActivity.this.liveAdapter.setImages(data.getImages(), "detail");
                        }

                        // Runs even when the owner uid is null; then the string comparison fails
                        // and the button is hidden.
                        int saveVisibility = ("" + MyApplication.getInstance().getAccountInfo().getUid()).equals(data.getUid()) ? View.VISIBLE : View.GONE;
                        QuestionDetailActivity.this.saveButton.setVisibility(saveVisibility);
                        VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.saveButton, saveVisibility);
                        // Uses whatever loadMode is current: 0 on the first load and after
                        // onRefresh, so the first page replaces the list.
                        QuestionDetailActivity.this.loadAnswers(actualPostId);
                        // The click listener is set again on every successful detail load,
                        // replacing the previous one.
                        QuestionDetailActivity.this.saveButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                VdsAgent.lambdaOnClick(v);
                                QuestionDetailActivity.this.checkSaveImagePermission();
                            }
                        });
                    }
                }
            }

            @Override
            public void onException(ApiException error) {
                // Unlike onComplete, this path does not check isFinishing before touching views.
                QuestionDetailActivity.this.listDetail.setRefreshing(false);
                QuestionDetailActivity.this.hideLoading();
                QuestionDetailActivity.this.showToast(error.getMessage());
            }
        });
    }

    /**
     * Clears the answers and restarts paging from the first page for the given post, keeping the
     * header as it is. loadMode is left unchanged, so after a load-more the new first page goes
     * through addData onto the cleared adapter.
     */
    public void reloadPost(String postId) {
        if (this.questionAdapter != null) {
            this.questionAdapter.clear();
        }

        this.lastId = "";
        this.noAnswers = false;
        this.loadAnswers(postId);
    }

    /**
     * Requests recommended users for this post with the "post_info" source; an empty id sends
     * nothing. Each user's follow status is stored before the footer is built so the rows can read
     * it while binding. Errors are ignored.
     */
    private void loadRecommend(String postId) {
        if (!TextUtils.isEmpty(postId)) {
            QuestionApi.getRecommendUsers(this.referrer + "...askDetailRecommend", "post_info", postId, 0, new ApiCallback<RecommendList>() {
                @Override
                public void onComplete(int code, RecommendList data) {
                    if (!QuestionDetailActivity.this.isFinishing() && data != null) {
                        // Assumes getUsers() returns a list whenever data is non-null.
                        for (RecommendUser user : data.getUsers()) {
                            QuestionDetailActivity.this.followMap.put(user.getUid(), user.getFollowStatus());
                        }

                        QuestionDetailActivity.this.showRecommend(data.getUsers());
                    }

                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onException(ApiException error) {
                }
            });
        }
    }

    /**
     * Builds the recommendation footer once and refreshes its contents on every call, including
     * calls from the change button. The footer is attached only if the footer container is still
     * empty, so a hint footer attached earlier keeps it out.
     */
    private void showRecommend(List<RecommendUser> list) {
        if (this.recommendFooter == null) {
            this.recommendFooter = View.inflate(this, R.layout.footer_detail_recommend, null);
            // The footer container is cleared only when it is already empty, so the addFooterView
            // below runs at most once per footer.
            if (this.listDetail.getFooterContainer().getChildCount() == 0) {
                this.listDetail.getFooterContainer().removeAllViews();
                this.listDetail.addFooterView(this.recommendFooter);
                // When there are no answers or the user rated low, the list scrolls by twice the
                // screen height; for a 1920 px screen that is 3840 px, and the scroll stops at the
                // end of the content, bringing the footer into view. Any exception from the scroll
                // is ignored.
                if (this.questionAdapter.getItemCount() == 0 || this.lowStar) {
                    try {
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        this.listDetail.smoothScrollBy(0, AppUtils.getScreenHeight((Context) this) * 2, interpolator);
                    } catch (Exception e) {
                    }
                }
            }

            this.recLayout = (LinearLayout) this.recommendFooter.findViewById(R.id.ll_rec);
            this.recLineView = this.recommendFooter.findViewById(R.id.v_line_rec);
            this.liveRecycler = (RecyclerView) this.recommendFooter.findViewById(R.id.ircv_live);
            this.actionLayout = (LinearLayout) this.recommendFooter.findViewById(R.id.ll_action);
            this.changeText = (TextView) this.recommendFooter.findViewById(R.id.tv_change);
            this.recRecycler = (RecyclerView) this.recommendFooter.findViewById(R.id.ircy_rec);
            this.recommendTitle = (TextView) this.recommendFooter.findViewById(R.id.tv_senior_recommend);
            this.watchTitle = (TextView) this.recommendFooter.findViewById(R.id.tv_everybody_watch);
            this.footerHintText = (TextView) this.recommendFooter.findViewById(R.id.tvFooterHint);
        }

        // The recommend block gets a 30 dp top margin when answers are listed above it and none
        // when the list is empty.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (this.questionAdapter != null && this.questionAdapter.getItemCount() > 0) {
            layoutParams.topMargin = AppUtils.dip2px(this, 30.0F);
        } else {
            layoutParams.topMargin = 0;
        }

        this.recLayout.setLayoutParams(layoutParams);
        // In LinearLayoutManager, 1 is VERTICAL and 0 is HORIZONTAL, so users stack vertically and
        // live items scroll sideways.
        this.recRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.recommendAdapter = new RecommendAdapter();
        this.recommendAdapter.setItems(list);
        this.recRecycler.setAdapter(this.recommendAdapter);
        this.liveRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // A fresh, empty live adapter is created on each call; loadLiveList fills it when its
        // response arrives.
        this.liveListAdapter = new LiveAdapter(this, new ArrayList());
        this.liveListAdapter.setReferrer(this.referrer + "...askDetailLiveRecommend");
        this.liveRecycler.setAdapter(this.liveListAdapter);
        this.changeText.setOnClickListener(v -> QuestionDetailActivity.this.onChangeClick(v));
        // With no users, the recommend line, list, change button and both titles are hidden; this
        // method never sets them visible again.
        if (list == null || list.size() == 0) {
            this.recLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.recLineView, View.GONE);
            this.recRecycler.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.recRecycler, View.GONE);
            this.changeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.changeText, View.GONE);
            this.recommendTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.recommendTitle, View.GONE);
            this.watchTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.watchTitle, View.GONE);
        }

        // Picks the live section title from the last answer page: one text when it had comments,
        // another when it had none.
        if (this.answerList.getComments().size() > 0) {
            this.watchTitle.setText(this.getResources().getString(R.string.everybody_watch));
        } else {
            this.watchTitle.setText(this.getResources().getString(R.string.question_live_tip));
        }

        this.loadLiveList();
    }

    private void onChangeClick(View v) {
        VdsAgent.lambdaOnClick(v);
        this.loadRecommend(this.postId);
    }

    /**
     * Requests live items with the "all" filter and fixed arguments; an empty list hides the watch
     * title, a non-empty one shows it and fills the live adapter in recommend mode. Errors are
     * ignored.
     */
    private void loadLiveList() {
        QuestionApi.getLiveList(this.referrer, "all", 0, 4, new ApiCallback<LiveListEntity>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, LiveListEntity entity) {
                if (!QuestionDetailActivity.this.isFinishing() && entity != null) {
                    if (entity.getCommonArrayResp() != null && entity.getCommonArrayResp().getItems() != null) {
                        if (entity.getCommonArrayResp().getItems().size() == 0) {
                            QuestionDetailActivity.this.watchTitle.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.watchTitle, View.GONE);
                        } else {
                            QuestionDetailActivity.this.watchTitle.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.watchTitle, View.VISIBLE);
                            QuestionDetailActivity.this.liveListAdapter.setType(LiveAdapter.ListType.RECOMMEND.ordinal());
                            QuestionDetailActivity.this.liveListAdapter.setReferrer(QuestionDetailActivity.this.referrer + "...askDetailLiveRecommend");
                            QuestionDetailActivity.this.liveListAdapter.setData(entity.getCommonArrayResp().getItems());
                        }

                    }
                }
            }

            @Override
            public void onException(ApiException error) {
            }
        });
    }

    /**
     * Binds one recommended user: avatar, name, rating counts, follow label, action titles and a
     * row of inflated chat-user views, then wires the clicks. A null item leaves the recycled
     * holder's previous content in place.
     */
    private void bindRecommendItem(RecommendViewHolder holder, RecommendUser item) {
        if (item != null) {
            this.imageLoader.load(item.getAvatar()).placeholder(R.drawable.default_avatar).into(holder.avatar);
            holder.nameText.setText(item.getName());
            // Names longer than 8 characters are cut only for users not yet followed. Example:
            // "ABCDEFGHIJ" becomes "ABCDEFGH..." while status is 0 and shows in full once
            // followMap holds 1.
            if (item.getName().length() > 8) {
                holder.nameText.setText(this.followMap.get(item.getUid()) == 0 ? item.getName().substring(0, 8) + "..." : item.getName());
            } else {
                holder.nameText.setText(item.getName());
            }

            // Fills the good-evaluation string resource with the good count and evaluation count
            // as strings.
            holder.evaluateText.setText(String.format(this.getResources().getString(R.string.chat_good_evaluate), item.getGoodCount() + "", item.getEvaluateCount() + ""));
            // The follow label shows only when followMap holds 0 for this uid.
            int followVisibility = this.followMap.get(item.getUid()) == 0 ? View.VISIBLE : View.GONE;
            holder.emptyLabel.setVisibility(followVisibility);
            VdsAgent.onSetViewVisibility(holder.emptyLabel, followVisibility);
            holder.chatText.setText(item.getChatAction().getTitle());
            holder.voiceText.setText(item.getVoiceAction().getTitle());
            // Holders are recycled, so the chat-user row is cleared before inflating one view per
            // chat user; without this the views would pile up on each bind.
            holder.evaluateLayout.removeAllViews();

            for (int index = 0; index < item.getChatUsers().size(); ++index) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_chat_detail, null);
                CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
                TextView nameText = (TextView) view.findViewById(R.id.tv_rank_no);
                ChatUser chatter = item.getChatUsers().get(index);
                if (TextUtils.isEmpty(chatter.getAvatar())) {
                    avatar.setImageResource(R.drawable.default_avatar);
                } else {
                    this.imageLoader.load(chatter.getAvatar()).placeholder(R.drawable.default_avatar).into(avatar);
                }

                nameText.setText(chatter.getName());
                holder.evaluateLayout.addView(view);
            }

            // The avatar and the whole row open the same homepage screen with the same uid and
            // referrer extras.
            holder.avatar.setOnClickListener(v -> QuestionDetailActivity.this.openRecommendProfile(item, v));
            holder.itemView.setOnClickListener(v -> QuestionDetailActivity.this.openRecommendHomepage(item, v));
            holder.emptyLabel.setOnClickListener(v -> QuestionDetailActivity.this.onFollowClick(item, v));
            holder.chatText.setOnClickListener(v -> QuestionDetailActivity.this.onChatTextClick(item, v));
            holder.voiceText.setOnClickListener(v -> QuestionDetailActivity.this.onVoiceClick(item, v));
        }
    }

    private void openRecommendProfile(RecommendUser item, View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", item.getUid() + "");
        intent.putExtra("r", this.referrer + "...askDetailRecommend");
        this.startActivity(intent);
    }

    private void openRecommendHomepage(RecommendUser item, View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", item.getUid() + "");
        intent.putExtra("r", this.referrer + "...askDetailRecommend");
        this.startActivity(intent);
    }

    private void onFollowClick(RecommendUser item, View v) {
        VdsAgent.lambdaOnClick(v);
        this.followUser(item.getUid());
    }

    private void onChatTextClick(RecommendUser item, View v) {
        VdsAgent.lambdaOnClick(v);
        AppUtils.openLink(this, item.getChatAction().getUrl());
    }

    private void onVoiceClick(RecommendUser item, View v) {
        VdsAgent.lambdaOnClick(v);
        AppUtils.openLink(this, item.getVoiceAction().getUrl());
    }

    /**
     * Sends a follow request for the given uid; a status of "0" counts as success, marks the uid
     * as followed in followMap and rebinds the recommend list, which hides the follow label and
     * shows the full name. Any other status shows the server message.
     */
    private void followUser(final int uid) {
        QuestionApi.follow(this.referrer + "...askDetailRecommend", String.valueOf(uid), new ApiCallback<ApiResult>() {
            @Override
            public void onPreExecute() {
                QuestionDetailActivity.this.showLoading();
            }

            @Override
            public void onComplete(int code, ApiResult data) {
                // Loading is hidden only when the activity is alive and a result arrived; a null
                // result leaves the loading indicator up.
                if (!QuestionDetailActivity.this.isFinishing() && data != null) {
                    QuestionDetailActivity.this.hideLoading();
                    if ("0".equals(data.getString("status"))) {
                        QuestionDetailActivity.this.showToast("关注成功");
                        QuestionDetailActivity.this.followMap.put(uid, 1);
                        QuestionDetailActivity.this.recommendAdapter.notifyDataSetChanged();
                    } else {
                        QuestionDetailActivity.this.showToast(data.getString("message"));
                    }
                }
            }

            @Override
            public void onException(ApiException error) {
                QuestionDetailActivity.this.showToast(error.getMessage());
                QuestionDetailActivity.this.hideLoading();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the two header tabs are handled; other clicks are passed to VdsAgent and otherwise
        // ignored.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tvLeft:
                this.switchTab(0);
                break;
            case R.id.tvRight:
                this.switchTab(1);
        }

    }

    /**
     * Acts only while a player exists and is playing: it pauses it, resets the play icon or the
     * last stored animation, drops pending handler callbacks and sets playState to 3.
     */
    public void pauseVoice(ImageView imageView) {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.resetVoiceAnimation(imageView);
            this.cancelVoiceHandler();
            this.playState = 3;
        }

    }

    /**
     * With an image view, the play-audio animation drawable is set on it and remembered; with
     * null, only the previously remembered animation is stopped. Either way the animation returns
     * to its first frame.
     */
    private void resetVoiceAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_play_audio);
            this.playAnimation = (AnimationDrawable) imageView.getDrawable();
        }

        if (this.playAnimation != null) {
            this.playAnimation.stop();
            this.playAnimation.selectDrawable(0);
        }

    }

    private void cancelVoiceHandler() {
        try {
            // Passing null removes every callback and message posted to this handler.
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

    }

    /**
     * Fetches one page of answers after lastId, then updates the list, tab bar and empty hint
     * according to loadMode, advances lastId and, once detailResp is known, either starts the
     * recommend footer or sets up the reward hint footer. A null post id sends nothing.
     */
    private void loadAnswers(final String postId) {
        if (postId != null) {
            QuestionApi.getAnswers(this.referrer, postId, null, this.lastId, "" + this.pageSize, null, new ApiCallback<AnswerList>() {
                @Override
                public void onPreExecute() {
                    QuestionDetailActivity.this.showLoading();
                }

                @Override
                public void onComplete(int code, AnswerList data) {
                    if (!QuestionDetailActivity.this.isFinishing() && data != null) {
                        QuestionDetailActivity.this.hideLoading();
                        QuestionDetailActivity.this.answerList = data;
                        // Mode 1 appends the page; any other mode replaces the list.
                        if (QuestionDetailActivity.this.loadMode == 1) {
                            QuestionDetailActivity.this.questionAdapter.addData(data.getComments());
                        } else {
                            QuestionDetailActivity.this.questionAdapter.setData(data.getComments());
                        }

                        // On a full load, a non-empty page shows the tab bar and hides the empty
                        // hint, and switchTab(0) always returns to the answers tab; an empty full
                        // load leaves the tab bar and hint as they were.
                        if (QuestionDetailActivity.this.loadMode != 1) {
                            if (data.getComments() != null && data.getComments().size() != 0) {
                                QuestionDetailActivity.this.tabLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.tabLayout, View.VISIBLE);
                                QuestionDetailActivity.this.hintView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.hintView, View.GONE);
                            }

                            QuestionDetailActivity.this.switchTab(0);
                        } else if (data.getComments() != null && data.getComments().size() != 0) {
                            QuestionDetailActivity.this.hintView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.hintView, View.GONE);
                        } else {
                            QuestionDetailActivity.this.noAnswers = true;
                        }

                        // Taken from the adapter after adding, so it reflects the last answer
                        // held, not only this page.
                        QuestionDetailActivity.this.lastId = QuestionDetailActivity.this.questionAdapter.getLastId();
                        if (QuestionDetailActivity.this.detailResp != null) {
                            // The recommend path runs only while no recommend footer exists, the
                            // post allows recommendations and the app-wide switch is off; any hint
                            // footer is removed first so showRecommend can attach its own.
                            if (QuestionDetailActivity.this.recommendFooter == null && QuestionDetailActivity.this.detailResp.getShowRecommend() && !MyApplication.getInstance().recommendDisabled) {
                                if (QuestionDetailActivity.this.hintLayoutView != null) {
                                    QuestionDetailActivity.this.listDetail.getFooterContainer().removeView(QuestionDetailActivity.this.hintLayoutView);
                                }

                                QuestionDetailActivity.this.loadRecommend(postId);
                            } else {
                                // Once the answers are exhausted, neither the hint footer nor the
                                // reward hints are touched again.
                                if (QuestionDetailActivity.this.noAnswers) {
                                    return;
                                }

                                // The hint footer is inflated once and attached only to an empty
                                // footer container, but hintText is looked up even when the footer
                                // was not attached.
                                if (QuestionDetailActivity.this.hintLayoutView == null) {
                                    QuestionDetailActivity.this.hintLayoutView = View.inflate(QuestionDetailActivity.this, R.layout.layout_hint, null);
                                    if (QuestionDetailActivity.this.listDetail.getFooterContainer().getChildCount() == 0) {
                                        QuestionDetailActivity.this.listDetail.getFooterContainer().removeAllViews();
                                        QuestionDetailActivity.this.listDetail.addFooterView(QuestionDetailActivity.this.hintLayoutView);
                                    }

                                    QuestionDetailActivity.this.hintText = (TextView) QuestionDetailActivity.this.hintLayoutView.findViewById(R.id.tvFooterHint);
                                }

                                // Applies when the remaining balance is above 0 and below the
                                // price. Example: price 1000, balance 300 shows the hint in the
                                // footer if this page has answers, otherwise in the header's
                                // empty-state text.
                                if (QuestionDetailActivity.this.detailResp.getBalance() < QuestionDetailActivity.this.detailResp.getPrice() && QuestionDetailActivity.this.detailResp.getBalance() > 0) {
                                    if (data.getComments().size() > 0) {
                                        QuestionDetailActivity.this.hintText.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.hintText, View.VISIBLE);
                                        QuestionDetailActivity.this.hintText.setText(QuestionDetailActivity.this.getResources().getString(R.string.question_hint));
                                    } else {
                                        QuestionDetailActivity.this.emptyHintText.setText(QuestionDetailActivity.this.getResources().getString(R.string.question_hint));
                                    }
                                }

                                // With nothing left, the prices of the answers on this page are
                                // summed. Example: prices 200 and 300 against a post price of 1000
                                // give 500, so the footer hint shows; a sum of 0 goes to the
                                // header text, and a sum at or above the price shows nothing.
                                if (QuestionDetailActivity.this.detailResp.getBalance() == 0) {
                                    int totoalMoney = 0;

                                    for (PostCommentEntity commentEntity : data.getComments()) {
                                        totoalMoney += commentEntity.getPrice();
                                    }

                                    if (totoalMoney == 0) {
                                        QuestionDetailActivity.this.emptyHintText.setText(QuestionDetailActivity.this.getResources().getString(R.string.question_hint2));
                                    } else if (totoalMoney < QuestionDetailActivity.this.detailResp.getPrice()) {
                                        QuestionDetailActivity.this.hintText.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(QuestionDetailActivity.this.hintText, View.VISIBLE);
                                        QuestionDetailActivity.this.hintText.setText(QuestionDetailActivity.this.getResources().getString(R.string.question_hint2));
                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onException(ApiException error) {
                    // Only hides loading; the list and paging fields stay unchanged on failure.
                    QuestionDetailActivity.this.hideLoading();
                }
            });
        }
    }

    /**
     * Fills the question header from the response: source line, image grid and its width, text,
     * time, price row and owner icon. The price row has three cases: price 0, price above 0, and
     * negative price, which hides the row's contents.
     */
    private void bindDetail(QuestionDetailResp data) {
        if (!this.isFinishing()) {
            if (this.imageAdapter == null) {
                this.imageAdapter = new QuestionDetailActivity.ImageAdapter();
            }

            // An empty source hides the source row; nothing here shows it again on a later bind.
            if (this.fromText != null) {
                if (!TextUtils.isEmpty(data.getFrom())) {
                    this.fromText.setText(data.getFrom());
                } else {
                    this.fromLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.fromLayout, View.GONE);
                }
            }

            // Column count follows the images of the current post only (at most 3)
            this.images.clear();
            if (data.getImages() != null) {
                for (int i = 0; i < data.getImages().size() && i < 3; ++i) {
                    this.images.add(data.getImages().get(i));
                }
            }

            // One image gives one column, two give two; zero or three images fall to three
            // columns.
            switch (this.images.size()) {
                case 1:
                    this.imageGrid.setNumColumns(1);
                    break;
                case 2:
                    this.imageGrid.setNumColumns(2);
                    break;
                default:
                    this.imageGrid.setNumColumns(3);
            }

            this.priceLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.priceLayout, View.VISIBLE);
            // The grid width is computed from all images, not only the first three used for the
            // column count.
            this.setGridWidth(this.imageGrid, data.getImages());
            this.imageGrid.setAdapter(this.imageAdapter);
            this.imageAdapter.setImages(data.getImages());
            this.imageGrid.setOnItemClickListener((parent, view, position, id) -> QuestionDetailActivity.this.onImageItemClick(parent, view, position, id));
            this.contentText.setText(data.getContent());
            // The creation time is shown with a "/ " prefix after the price row.
            this.timeText.setText("/ " + data.getCreatedAtHm());
            if (data.getPrice() == 0) {
                this.shangText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.shangText, View.GONE);
                this.priceText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.priceText, View.GONE);
                this.yuText.setText("免费");
                this.diamondLeft.setVisibility(View.GONE);
                this.diamondRight.setVisibility(View.GONE);
                this.balanceUnitText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.balanceUnitText, View.GONE);
                this.yuText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.yuText, View.VISIBLE);
            } else if (data.getPrice() > 0) {
                this.shangText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.shangText, View.VISIBLE);
                this.priceText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.priceText, View.VISIBLE);
                this.diamondLeft.setVisibility(View.VISIBLE);
                this.diamondRight.setVisibility(View.VISIBLE);
                this.balanceUnitText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.balanceUnitText, View.VISIBLE);
                this.yuText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.yuText, View.VISIBLE);
                // The price is divided by 100 before formatting, so a price of 1250 is passed to
                // formatMoney as 12.5.
                this.priceText.setText(AppUtils.formatMoney((double) data.getPrice() / 100.0D));
                if (data.getBalance() > 0) {
                    this.yuText.setText("" + AppUtils.formatMoney(data.getBalance() / 100.0D));
                } else if (data.getBalance() == 0) {
                    this.diamondRight.setVisibility(View.GONE);
                    this.balanceUnitText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(this.balanceUnitText, View.GONE);
                    this.yuText.setText("被抢光");
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.yuText.getLayoutParams();
                    params.leftMargin = AppUtils.dip2px(this.getApplicationContext(), 10.0F);
                    this.yuText.setLayoutParams(params);
                }

                // Operator posts switch the price row to white text on a yellow background.
                if (data.isOperator()) {
                    this.priceText.setTextColor(Color.WHITE);
                    this.yuText.setTextColor(Color.WHITE);
                    this.shangText.setTextColor(Color.WHITE);
                    this.balanceUnitText.setTextColor(Color.WHITE);
                    this.priceLayout.setBackgroundResource(R.drawable.circle_yellow_ask);
                }
            } else {
                this.yuText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.yuText, View.GONE);
                this.priceText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.priceText, View.GONE);
                this.shangText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.shangText, View.GONE);
                this.diamondRight.setVisibility(View.GONE);
                this.diamondLeft.setVisibility(View.GONE);
                this.balanceUnitText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.balanceUnitText, View.GONE);
            }

            // Loads the owner icon with Glide; the request is tied to this activity's lifecycle
            // through imageLoader.
            this.imageLoader.load(data.getIcon()).into(this.avatarImage);
        }
    }

    /**
     * The position indexes into getUrls, which lists every image of the post in adapter order, so
     * preview and grid stay aligned.
     */
    private void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.lambdaOnItemClick(parent, view, position, id);
        this.openImagePreview(position, this.imageAdapter.getUrls());
    }

    /**
     * Sets the grid width to the sum of each image's clamped width plus a 30 dp gap between
     * neighbours. Example in dp: widths 100 and 40 clamp to 90 and 50, plus one gap of 30, giving
     * 170 dp. An empty or null list leaves the width unchanged.
     */
    private void setGridWidth(GridView gridView, ArrayList<QiniuUploadResp> images) {
        if (images != null && images.size() != 0) {
            float totalWidth = 0.0F;

            for (int i = 0; i < images.size(); ++i) {
                totalWidth += this.imageDisplayWidth(images.get(i));
            }

            // n images have n - 1 gaps, so a single image gets no gap.
            totalWidth += (float) (AppUtils.dip2px(this, 30.0F) * (images.size() - 1));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.width = (int) totalWidth;
            gridView.setLayoutParams(layoutParams);
        }
    }

    @OnClick(R.id.ivBack)
    public void close() {
        this.finish();
    }

    /**
     * Every exit, including the back icon, plays the slide-out-right animation with no enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.anim_right_out);
    }

    /**
     * A pull to refresh restarts paging and reloads the detail, whose callback then reloads the
     * first answer page in replace mode.
     */
    @Override
    public void onRefresh() {
        this.loadMode = 0;
        this.lastId = "";
        this.noAnswers = false;
        this.loadDetail(this.postId);
    }

    /**
     * Switches to append mode; once noAnswers is set no request is made, so further load-more
     * gestures do nothing.
     */
    @Override
    public void onLoadMore() {
        this.loadMode = 1;
        if (!this.noAnswers) {
            this.loadAnswers(this.postId);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is expected to be non-null with RESULT_OK. A rating under 3
        // sets lowStar, which makes the recommendation footer scroll into view after the reload.
        if (requestCode == QuestionDetailActivity.requestCode && resultCode == RESULT_OK) {
            // A missing "star" extra counts as 0, which sets lowStar.
            this.lowStar = data.getIntExtra("star", 0) < 3;
            this.reloadPost(data.getStringExtra("postId"));
        }

    }

    /**
     * Releases the answer adapter, then stops and releases the media player; any exception in the
     * player cleanup is swallowed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (this.questionAdapter != null) {
            this.questionAdapter.release();
        }

        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.pauseVoice((ImageView) null);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Pauses the answer adapter and any playing voice before super.onPause; exceptions from the
     * voice pause are ignored.
     */
    @Override
    protected void onPause() {
        if (this.questionAdapter != null) {
            this.questionAdapter.pause();
        }

        try {
            this.pauseVoice((ImageView) null);
        } catch (Exception e) {
        }

        super.onPause();
    }

    /**
     * Clamps the converted image width to the 50–90 dp range; the minimum is checked last, so it
     * wins if both limits apply.
     */
    private float imageDisplayWidth(QiniuUploadResp img) {
        int[] imageSize = this.imageSize(img.getWidth(), img.getHeight());
        int maxWidth = AppUtils.dip2px(this, 90.0F);
        int minWidth = AppUtils.dip2px(this, 50.0F);
        float displayWidth = (float) imageSize[0];
        if (imageSize[0] > maxWidth) {
            displayWidth = (float) maxWidth;
        }

        if (imageSize[0] < minWidth) {
            displayWidth = (float) minWidth;
        }

        return displayWidth;
    }

    /**
     * Turns server width and height into pixels by treating them as dp values; if either is 0 the
     * result is a 210 dp square. Example: 0 x 500 gives 210 x 210 dp in pixels.
     */
    public int[] imageSize(int width, int height) {
        int[] size = new int[2];

        if (width == 0 || height == 0) {
            size[0] = size[1] = AppUtils.dip2px((Context) this, 210.0F);
            return size;
        }

        int displayWidth = width;
        int displayHeight = height;

        size[0] = AppUtils.dip2px((Context) this, (float) displayWidth);
        size[1] = AppUtils.dip2px((Context) this, (float) displayHeight);
        return size;
    }

    /**
     * Opens the preview screen at the tapped image with the full URL list under "imgs".
     */
    private void openImagePreview(int currentPostion, ArrayList<String> images) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", currentPostion);
        intent.putStringArrayListExtra("imgs", images);
        this.startActivity(intent);
    }

    /**
     * From API 23 the storage permission is checked at runtime, where 0 is PERMISSION_GRANTED.
     * When it is missing and no rationale is needed, it is requested with code 1, which
     * onRequestPermissionsResult handles; when a rationale is due, nothing is requested or saved.
     * Below API 23 the image is saved straight away.
     */
    private void checkSaveImagePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != 0) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
            } else if (this.questionAdapter != null) {
                this.questionAdapter.saveImage();
            }
        } else if (this.questionAdapter != null) {
            this.questionAdapter.saveImage();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in checkSaveImagePermission. Each granted entry
        // (0) triggers a save and each denied one shows a short toast; a cancelled request with
        // empty arrays does neither.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] == 0) {
                    if (this.questionAdapter != null) {
                        this.questionAdapter.saveImage();
                    }
                } else {
                    Toast toast = Toast.makeText(this, "请授予写入存储权限", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        }

    }

    /**
     * Holds the views of one recommended-user row; all binding happens in bindRecommendItem.
     */
    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView evaluateText;
        private TextView emptyLabel;
        private LinearLayout evaluateLayout;
        private TextView chatText;
        private TextView voiceText;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            this.nameText = (TextView) itemView.findViewById(R.id.tvName);
            this.evaluateText = (TextView) itemView.findViewById(R.id.tvEvaluate);
            this.emptyLabel = (TextView) itemView.findViewById(R.id.tvEmptyLabel);
            this.evaluateLayout = (LinearLayout) itemView.findViewById(R.id.llChatEvaluate);
            this.chatText = (TextView) itemView.findViewById(R.id.tvChat);
            this.voiceText = (TextView) itemView.findViewById(R.id.tvVoice);
        }
    }

    /**
     * Recommend list adapter over a plain list of users; items is set before the adapter is
     * attached, and a null list counts as zero rows. Holders are cast to RecommendViewHolder in
     * onBindViewHolder.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {
        private List<RecommendUser> items;

        private RecommendAdapter() {
        }

        public void setItems(List<RecommendUser> list) {
            this.items = list;
        }

        public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
            // Uses the inflater created in initHeaderView, so rows can only be built after that
            // method has run.
            return QuestionDetailActivity.this.new RecommendViewHolder(QuestionDetailActivity.this.inflater.inflate(R.layout.item_detail_recommend, parent, false));
        }

        public void bindHolder(RecommendViewHolder holder, int position) {
            QuestionDetailActivity.this.bindRecommendItem(holder, this.items.get(position));
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((RecommendViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }
    }

    /**
     * Grid adapter for the question images. It keeps a reference to the list passed in rather than
     * copying it.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList();


        public void setImages(ArrayList<QiniuUploadResp> images) {
            // A null list is ignored, so the grid keeps its previous images.
            if (images != null) {
                this.images = images;
                this.notifyDataSetChanged();
            }
        }

        /**
         * Returns URLs in the same order as grid positions, which openImagePreview relies on.
         */
        public ArrayList<String> getUrls() {
            ArrayList<String> strImages = new ArrayList();

            for (QiniuUploadResp image : this.images) {
                strImages.add(image.getUrl());
            }

            return strImages;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Object getItem(int position) {
            return this.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses the holder stored in the view's tag, then sizes the image by its aspect ratio
         * within the width limits, adds the tarot label when it applies, and loads the image
         * center-cropped.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionDetailActivity.ImgHolder holder;
            if (convertView == null) {
                convertView = QuestionDetailActivity.this.inflater.inflate(R.layout.grid_ask_img, parent, false);
                holder = QuestionDetailActivity.this.new ImgHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (QuestionDetailActivity.ImgHolder) convertView.getTag();
            }

            QiniuUploadResp image = this.images.get(position);
            // A null entry returns the view as is, without sizing or loading an image.
            if (image == null) {
                return convertView;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            int[] imageSize = QuestionDetailActivity.this.imageSize(image.getWidth(), image.getHeight());
            int firstWidth = imageSize[0];
            // Ratio is height over width, with a width of 0 treated as 1. Example: 200 x 300 px
            // gives 1.5; with a 180 px maximum, the width becomes 180 and the height ceil(180 *
            // 1.5) = 270.
            float ratio = imageSize[1] * 1.0F / (firstWidth == 0 ? 1 : firstWidth);
            int maxWidth = AppUtils.dip2px(QuestionDetailActivity.this, 90.0F);
            int minWidth = AppUtils.dip2px(QuestionDetailActivity.this, 50.0F);
            layoutParams.width = imageSize[0];

            if (imageSize[0] > maxWidth) {
                layoutParams.width = maxWidth;
            }

            if (imageSize[0] < minWidth) {
                layoutParams.width = minWidth;
            }

            layoutParams.height = (int) Math.ceil(layoutParams.width * ratio);

            holder.image.setLayoutParams(layoutParams);
            holder.image.layout(0, 0, 0, 0);
            // The name and position label shows only for posts whose alias is "tarot" and only
            // when the image has both a name and a position; every other case hides it so recycled
            // views do not keep an old label.
            if (QuestionDetailActivity.this.detailResp != null && QuestionDetailActivity.this.detailResp.getAskAlias() != null && QuestionDetailActivity.this.detailResp.getAskAlias().equals("tarot") && !TextUtils.isEmpty(image.getName()) && !TextUtils.isEmpty(image.getPositionAsk())) {
                holder.name.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.name, View.VISIBLE);
                holder.name.setText(image.getName() + "·" + image.getPositionAsk());
            } else {
                holder.name.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.name, View.GONE);
            }

            QuestionDetailActivity.this.imageLoader.load(image.getUrl()).centerCrop().into(holder.image);
            return convertView;
        }
    }

    /**
     * Caches the image and label views of one grid cell in the cell's tag.
     */
    class ImgHolder {
        ImageView image;
        TextView name;

        ImgHolder() {
        }
    }
}
