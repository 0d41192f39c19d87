/*
 * Shows one question post and its answers in a single IRecyclerView whose scrolling header holds
 * the question content, images or astrology chart, and price. onCreate reads the post id and
 * builds the header, then loadQuestion fetches the detail, binds the header and calls loadAnswers,
 * which fills the answer list. Once answers arrive, loadAnswers adds either a recommendation
 * footer (loadRecommend, bindRecommend, loadLiveRecommend) or a plain hint footer. The fields
 * loadMode (replace or append) and pageCursor (last answer id) are shared by every load.
 * referrerTag is rebuilt on each question load and passed to every request and every page this
 * screen opens.
 */
package com.evlarix.Interlocution;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.adapter.AnswerAdapter;
import com.evlarix.Interlocution.adapter.ChatLiveAdapter;
import com.evlarix.Interlocution.adapter.DetailListAdapter;
import com.evlarix.Interlocution.api.AnswerListResp;
import com.evlarix.Interlocution.api.RecommendItem.AnswerUser;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.RecommendItem;
import com.evlarix.Interlocution.api.RecommendResp;
import com.evlarix.Interlocution.api.RecommendUsersResp;
import com.evlarix.Interlocution.astro.net.AstroDetailResponse;
import com.evlarix.Interlocution.astro.net.parser.AstroSettingParser;
import com.evlarix.Interlocution.astro.entity.AstroDetailEntity;
import com.evlarix.Interlocution.astro.entity.AstroEntity;
import com.evlarix.Interlocution.astro.entity.AstroRequestData;
import com.evlarix.Interlocution.entity.RecommendEntity;
import com.evlarix.Interlocution.astro.entity.AstroSettingEntity;
import com.evlarix.Interlocution.astro.view.AstrolabeView;
import com.evlarix.Interlocution.entity.ChatListResult;
import com.evlarix.Interlocution.entity.QuestionDetail;
import com.evlarix.Interlocution.activity.ForumPreviewActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;
import com.evlarix.Interlocution.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on the two header tabs, and for pull-to-refresh and load-more on the answer
 * list.
 */
public class QuestionDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
	com.aspsine.irecyclerview.OnRefreshListener, com.aspsine.irecyclerview.OnLoadMoreListener {
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code reloads the
	 * question.
	 */
	public static int resultRequestCode = 1;
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.titleLayout)
	RelativeLayout titleLayout;
	private TextView changeView;
	private RecyclerView recommendRecyclerView, liveRecyclerView;
	private TextView leftTabView;
	private TextView rightTabView;
	private View leftIndicatorView;
	private View rightIndicatorView;
	private DetailListAdapter detailAdapter;
	private ImageView avatarView;
	private TextView contentView;
	private TextView priceView;
	private TextView countView;
	private TextView rewardView;
	private MyGridView imageGridView;
	private RequestManager imageLoader;
	/**
	 * Question id read from the intent extra or the intent JSON; the JSON value replaces the extra
	 * when a JSON object is present.
	 */
	private String postId;
	private AnimationDrawable animationDrawable;
	/**
	 * Cursor for the next answer page, taken from answerAdapter.getLastId() after each page; an
	 * empty string asks for the first page.
	 */
	private String pageCursor;
	private int pageSize = 10;
	/**
	 * Holds at most the first three images of the current question; only its size is read, to pick
	 * the grid's column count.
	 */
	private ArrayList<QiniuUploadResp> uploadedImages = new ArrayList<>();
	@BindView(R.id.listDetail)
	IRecyclerView listDetail;
	private ImageGridAdapter imageAdapter;
	private View headerView;
	private LinearLayout priceLayout;
	private final String className = QuestionDetailActivity.class.getName();
	private AnswerAdapter answerAdapter;
	private String fromSource;
	/**
	 * Default referrer; loadQuestion rebuilds it from the viewer's role and any incoming "r"
	 * prefixes.
	 */
	private String referrerTag = "askDetailGuest";
	private ImageView diamondView2, diamondView1;
	private TextView yuTextView;
	private TextView yuPriceView;
	private View dividerView;
	/**
	 * Follow status per recommended uid, filled by loadRecommend and set to 1 by followUser after
	 * a successful follow; bindRecommendItem reads it for name shortening and the follow tag.
	 */
	private Map<Integer, Integer> followMap = new HashMap<>();
	private RecommendAdapter recommendAdapter ;
	private ChatLiveAdapter liveAdapter;
	private Handler handler = new Handler();
	private RelativeLayout divineLayout;
	/**
	 * pauseAudio sets this to 3 when it pauses playback.
	 */
	private int playState = 4;
	TextView nothingHintView;
	TextView fromView;
	LinearLayout fromLayout;
	private TextView everybodyWatchView;
	private TextView seniorRecommendView;
	private TextView footerHintView;
	/**
	 * 0 makes loadAnswers replace the answer list, 1 makes it append; onResume and onRefresh set
	 * 0, onLoadMore sets 1.
	 */
	private int loadMode;
	/**
	 * Set when an appended page comes back empty, after which onLoadMore sends no request until
	 * onRefresh clears it.
	 */
	private boolean noMoreAnswers = false;
	View nothingImageView;
	private QuestionDetail questionDetail;
	private View recommendFooterView;
	private LayoutInflater inflater;
	private View hintView;
	TextView hintTextView;
	/**
	 * Last answer page received; bindRecommend and the hint footer branch read its item count.
	 */
	private AnswerListResp answerResponse;
	/**
	 * True when the returned rating was below 3; bindRecommend then scrolls toward the footer even
	 * when answers exist.
	 */
	private boolean lowStar;
	private LinearLayout actionLayout;
	private LinearLayout recommendLayout;
	private LinearLayout liveLayout;
	private View recommendLineView;
	private AstrolabeView astrolabeView;
	private ImageView astroImageView;
	private TextView privacyView;
	/**
	 * Kept by showAstroChart so that showAstrolabe can read the chart settings once the server
	 * replies.
	 */
	private AstroDetailEntity astroDetail;
	private TextView saveButton;
	private MediaPlayer mediaPlayer;

	/**
	 * Order matters: ButterKnife.bind must run before initHeaderViews, which uses the bound
	 * listDetail, and readIntentArgs must run before both so answerAdapter receives the post id.
	 * onResume follows and loads the question again with a reset cursor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		// Looked up by hand rather than bound; loadQuestion decides whether it is shown.
		saveButton = (TextView) findViewById(R.id.saveToLocal);
		ButterKnife.bind(this);
		imageLoader = Glide.with(this);
		readIntentArgs();
		initHeaderViews();

		if (!TextUtils.isEmpty(postId)) {
			loadQuestion(postId);
		}
	}

	/**
	 * Each time the screen returns to the foreground the list goes back to replace mode and the
	 * first page, and the question and its answers are fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadMode = 0;
		pageCursor = "";
		loadQuestion(postId);
	}

	/**
	 * Extras are read first, then a JSON from getIntentJson overwrites both values. optString
	 * returns "" for a missing key, so a JSON without postId leaves postId empty and onCreate
	 * skips the initial load.
	 */
	private void readIntentArgs() {
		Intent intent = getIntent();
		if (intent != null) {
			postId = intent.getStringExtra("postId");
			fromSource = intent.getStringExtra("from");
		}
		JSONObject obj = getIntentJson();
		if (obj != null) {
			postId = obj.optString("postId");
			fromSource = obj.optString("from");
		}
	}

	/**
	 * Builds the header that scrolls with the answers, adds an 80dp refresh header, turns on
	 * refresh and load-more with this activity as listener, and starts on answerAdapter.
	 * detailAdapter is created here but only shown when the right tab is chosen.
	 */
	private void initHeaderViews() {
		inflater = LayoutInflater.from(this);
		headerView = View.inflate(this, R.layout.header_question_detail, null);

		imageGridView = (MyGridView) headerView.findViewById(R.id.gv_img);
		avatarView = (ImageView) headerView.findViewById(com.netease.nim.uikit.R.id.avatar);
		contentView = (TextView) headerView.findViewById(com.netease.nim.uikit.R.id.tv_content);
		priceView = (TextView) headerView.findViewById(com.netease.nim.uikit.R.id.tv_price);
		countView = (TextView) headerView.findViewById(R.id.tv_count);
		yuPriceView = (TextView) headerView.findViewById(R.id.tv_yu);
		rewardView = (TextView) headerView.findViewById(R.id.tv_shang);
		fromView = (TextView) headerView.findViewById(R.id.tv_from);
		fromLayout = (LinearLayout) headerView.findViewById(R.id.ll_from);
		nothingHintView = (TextView) headerView.findViewById(R.id.tvNothingHint);
		nothingImageView = headerView.findViewById(R.id.iv_nothing);
		dividerView = headerView.findViewById(R.id.line);
		diamondView1 = (ImageView) headerView.findViewById(R.id.diamond1);
		diamondView2 = (ImageView) headerView.findViewById(R.id.diamond2);
		yuTextView = (TextView) headerView.findViewById(R.id.tv_yuStr);
		priceLayout = (LinearLayout) headerView.findViewById(R.id.ll_price);
		divineLayout = (RelativeLayout) headerView.findViewById(R.id.rlDivine);
		leftTabView = (TextView) headerView.findViewById(R.id.tvLeft);
		rightTabView = (TextView) headerView.findViewById(R.id.tvRight);
		leftIndicatorView = headerView.findViewById(R.id.viewLeft);
		rightIndicatorView = headerView.findViewById(R.id.viewRight);
		astrolabeView = (AstrolabeView) headerView.findViewById(R.id.astrolabeView);
		astroImageView = (ImageView) headerView.findViewById(R.id.ivAstro);
		privacyView = (TextView) headerView.findViewById(R.id.tvPrivacy);


		answerAdapter = new AnswerAdapter(this);
		answerAdapter.setPostId(postId);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listDetail.setLayoutManager(layoutManager);
		((SimpleItemAnimator) listDetail.getItemAnimator()).setSupportsChangeAnimations(false);
		FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
		refreshHeaderView.setTextColor(ContextCompat.getColor(this, R.color.dark_light));
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 80));
		refreshHeaderView.setLayoutParams(textViewParams);
		listDetail.setRefreshHeaderView(refreshHeaderView);
		listDetail.addHeaderView(headerView);
		listDetail.setRefreshEnabled(true);
		listDetail.setLoadMoreEnabled(true);
		listDetail.setOnRefreshListener(this);
		listDetail.setOnLoadMoreListener(this);

		listDetail.setIAdapter(answerAdapter);

		detailAdapter = new DetailListAdapter();

		leftTabView.setOnClickListener(this);
		rightTabView.setOnClickListener(this);

	}

	/**
	 * Index 0 selects the left tab and the answer list, 1 selects the right tab and detailAdapter.
	 * Any other value leaves both tabs unselected and shows detailAdapter.
	 */
	private void switchTab(int index) {
		leftTabView
			.setBackgroundResource(index == 0 ? R.drawable.home_tab_selected_bg : R.drawable.shape_home_tab_bg);
		leftTabView
			.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.dark_light : R.color.grey_main));
		rightTabView
			.setBackgroundResource(index == 1 ? R.drawable.home_tab_selected_bg : R.drawable.shape_home_tab_bg);
		rightTabView
			.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.dark_light : R.color.grey_main));
		leftIndicatorView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		rightIndicatorView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		listDetail.setIAdapter(index == 0 ? answerAdapter : detailAdapter);
	}

	/**
	 * Fetches the question, binds the header, rebuilds referrerTag and configures answerAdapter,
	 * then requests answers for the post id in the result, falling back to the requested id when
	 * the result has none.
	 */
	private void loadQuestion(final String questionId) {
		ApiClient.getQuestionDetail(questionId, new ApiCallback<QuestionDetail>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, QuestionDetail result) {
				// Returns before touching views once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				hideLoading();
				listDetail.setRefreshing(false);

				// A null result leaves the current header and answers as they are and requests no
				// answers.
				if (result == null) {
					return;
				}
				// Stored before bindQuestion because the image grid adapter and loadAnswers both
				// read questionDetail.
				questionDetail = result;
				bindQuestion(result);
				String rootPostId = result.getPostId();
				if (TextUtils.isEmpty(rootPostId)) {
					rootPostId = questionId;
				}
				// All referrer and adapter setup below runs only when the result carries a uid.
				if(result.getUid() != null){
					// The account uid is turned into a string for the comparison; a match marks
					// the viewer as the asker.
					if (result.getUid().equals(""+MyApplication.getInstance().getAccountInfo().getUid())){
						referrerTag = "askDetailAsker";
					}else {
						referrerTag = "askDetailGuest";
					}
				// Prefix the referrer chain passed in by the caller
				if (getIntent() != null && getIntent().getStringExtra("r") != null) {
					referrerTag = getIntent().getStringExtra("r") + "..." + referrerTag;
				}
				// Example: extra r = "home" and the viewer is the asker gives
				// "home...askDetailAsker"; if the intent JSON also has r = "push", the tag becomes
				// "push...home...askDetailAsker". The URI query "r" is read only when the JSON has
				// no "r".
				if( getIntentJson() != null && getIntentJson().has("r")){
					referrerTag = getIntentJson().optString("r") + "..." +referrerTag ;
				} else {
					Uri u = getIntent().getData();
					if ( u != null && u.getQueryParameter("r") != null )
						referrerTag = u.getQueryParameter("r") + "..." +referrerTag ;
				}
				if (TextUtils.isEmpty(referrerTag)) {
					referrerTag = "askDetailGuest";
				}
				answerAdapter.setAskerUid(result.getUid());
				answerAdapter.setReferrer(referrerTag);
				answerAdapter.setPostId(questionId);
				answerAdapter.setHint(questionDetail.getHint());
				// The right tab shows the full image list of the question.
				detailAdapter.setData(result.getImages(), "detail");
				}
				// The save button is visible only to the asker; a null uid never equals the
				// account string, so it is hidden then.
				saveButton.setVisibility(("" + MyApplication.getInstance().getAccountInfo().getUid()).equals(result.getUid()) ? View.VISIBLE : View.GONE);
				// loadAnswers uses the current loadMode and pageCursor, so every caller of
				// loadQuestion sets those first.
				loadAnswers(rootPostId);
				// The listener is set again on each load; saveImages handles the storage
				// permission before saving.
				saveButton.setOnClickListener(view -> saveImages());

			}

			@Override
			public void onException(ApiException e) {
				// Loading is hidden before the finishing check, so the indicator is cleared even
				// when the views are not updated.
				hideLoading();
				if (isFinishing()) {
					return;
				}
				listDetail.setRefreshing(false);
				showToast(e.getMessage());
			}
		});
	}

	/**
	 * Clears the answers and cursor, then loads the given id; the postId field and loadMode are
	 * left as they are.
	 */
	public void reloadQuestion(String postId) {
		if (answerAdapter != null) {
			answerAdapter.clear();
		}
		pageCursor = "";
		loadQuestion(postId);
	}

	/**
	 * Requests recommended users for the "post_info" context with "...askDetailRecommend" added to
	 * the referrer. Follow states are stored before binding so bindRecommendItem finds an entry
	 * for each uid. Errors are ignored and leave the footer unchanged.
	 */
	private void loadRecommend(String postId) {
		if (TextUtils.isEmpty(postId))
			return;
		String  r =  referrerTag + "...askDetailRecommend";
		ApiClient.getRecommendUsers(r, "post_info", postId,
			0, new ApiCallback<RecommendUsersResp>() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public void onComplete(int statusCode,
									   RecommendUsersResp result) {
					if (isFinishing()) {
						return;
					}
					if (result != null) {
						for (RecommendItem item : result.getItems()) {
							followMap.put(item.getUid(), item.getFollowStatus());
						}
						bindRecommend(result.getItems());
					}
				}

				@Override
				public void onException(ApiException e) {
				}
			});
	}

	/**
	 * Inflates the recommendation footer once and adds it only when the footer container is empty,
	 * so an existing hint footer keeps it out. The list and live adapters are rebuilt on every
	 * call, then live chats are requested.
	 */
	private void bindRecommend(List<RecommendItem> items) {
		if (recommendFooterView == null) {
			recommendFooterView = View.inflate(this,
				R.layout.footer_detail_recommend, null);
			if(listDetail.getFooterContainer().getChildCount() ==0) {
				listDetail.getFooterContainer().removeAllViews();
				listDetail.addFooterView(recommendFooterView);
				// Scrolling by two screen heights pulls the list down toward the footer when there
				// are no answers or the rating was low; any exception from the scroll is ignored.
				if (answerAdapter.getItemCount() ==0 || lowStar) {
					try {
						AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
						listDetail.smoothScrollBy(0, DensityUtils.getScreenHeight(this) * 2, interpolator);
					} catch (Exception e) {
					}
				}

			}

			recommendLayout = (LinearLayout) recommendFooterView.findViewById(R.id.ll_rec);
			recommendLineView = recommendFooterView.findViewById(R.id.v_line_rec);
			liveRecyclerView = (RecyclerView)  recommendFooterView.findViewById(R.id.ircv_live);
			actionLayout = (LinearLayout) recommendFooterView.findViewById(R.id.ll_action);
			liveLayout = (LinearLayout) recommendFooterView.findViewById(R.id.ll_live);
			changeView = (TextView) recommendFooterView.findViewById(com.netease.nim.uikit.R.id.tv_change);
			recommendRecyclerView =  (RecyclerView) recommendFooterView.findViewById(R.id.ircy_rec);
			seniorRecommendView = (TextView) recommendFooterView.findViewById(R.id.tv_senior_recommend);
			everybodyWatchView = (TextView) recommendFooterView.findViewById(R.id.tv_everybody_watch);
			footerHintView = (TextView) recommendFooterView.findViewById(R.id.tvFooterHint);

		}
		LinearLayout.LayoutParams llp;
		if ( recommendLayout != null) {
			llp = (LinearLayout.LayoutParams) recommendLayout.getLayoutParams();

			// A 30dp top margin separates the recommendations from existing answers; with no
			// answers the margin is 0.
			if (answerAdapter !=null && answerAdapter.getItemCount() > 0){
				llp.topMargin = DensityUtils.dip2px(this, 30);
			}else {
				llp.topMargin = 0;
			}
			recommendLayout.setLayoutParams(llp);
		}


		recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));



		// A new adapter per call means a refresh replaces the recommended users rather than
		// merging them.
		recommendAdapter = new RecommendAdapter();

		recommendAdapter.setItems(items);
		recommendRecyclerView.setAdapter(recommendAdapter);

		liveRecyclerView.setLayoutManager(new GridLayoutManager(this,2, LinearLayoutManager.VERTICAL, false));
		liveAdapter = new ChatLiveAdapter(this,new ArrayList<RecommendEntity>());
		liveAdapter.setSourceTag(referrerTag + "...askDetailLiveRecommend");
		liveRecyclerView.setAdapter(liveAdapter);



		// The change button calls loadRecommend again for the current postId.
		changeView.setOnClickListener(this::refreshRecommend );

		// An empty or null list hides the recommendation list and all of its labels.
		if (items == null || items.size() == 0){
			recommendLineView.setVisibility(View.GONE);
			recommendRecyclerView.setVisibility(View.GONE);
			changeView.setVisibility(View.GONE);
			seniorRecommendView.setVisibility(View.GONE);
			everybodyWatchView.setVisibility(View.GONE);
		}

		// The label text depends on whether the last answer page had items; the footer hint is
		// filled only in that case.
		if (answerResponse.getItems().size() > 0){
			everybodyWatchView.setText(getResources().getString(R.string.everybody_watch));
			footerHintView.setText(questionDetail.getHint());
		}else{
			everybodyWatchView.setText(getResources().getString(R.string.question_live_tip));
		}

		loadLiveRecommend();


	}

	private void refreshRecommend( View view) {
		loadRecommend(postId);
	}

	/**
	 * Fetches live chat entries into the two-column grid built by bindRecommend. A missing or
	 * empty list returns early, leaving that grid empty.
	 */
	private void loadLiveRecommend() {
		String r = referrerTag;

		ApiClient.getChatList( r, "all", 0, 4, new ApiCallback() {

			@Override
			public void onComplete(int statusCode, Object result) {
				if (isFinishing() || result == null) {
					return;
				}

				ChatListResult data = (ChatListResult) result;
				if (data.commonArrayResp == null || data.commonArrayResp.list == null || data.commonArrayResp.list.size() == 0 ) return;
				if (data.commonArrayResp.list.size() == 0) {
					everybodyWatchView.setVisibility(View.GONE);
				} else {
					everybodyWatchView.setVisibility(View.VISIBLE);
					liveAdapter.setSourceTag(referrerTag + "...askDetailLiveRecommend");
					liveAdapter.setUsers(((ChatListResult) result).commonArrayResp.list);
				}
			}

			@Override
			public void onPreExecute() {}

			@Override
			public void onException(ApiException e) {}
		});

	}

	/**
	 * Example for the name: a 10-character name with follow status 0 shows its first 8 characters
	 * plus "...", while a followed user shows the full name.
	 */
	private void bindRecommendItem(RecommendViewHolder holder,
								   RecommendItem item) {
		if (item == null) {
			return;
		}
		imageLoader.load(item.getAvatar()).into(holder.avatarView);
		// Long names are shortened only for users not yet followed
		if (item.getName().length() > 8) {
			// Unboxing here relies on loadRecommend having stored a follow status for every uid it
			// binds.
			int followStatus = followMap.get(item.getUid());
			if (followStatus == 0){
				holder.nameView.setText(TextFormatter
					.format(item.getName().substring(0, 8) + "..."));
			}else {
				holder.nameView.setText(TextFormatter.format(item.getName()));
			}
		} else {
			holder.nameView.setText(TextFormatter.format(item.getName()));
		}

		holder.evaluateView.setText(TextFormatter.format(String
			.format(getResources().getString(R.string.chat_good_evaluate),
				item.getTotalCount() + "", item.getGoodCount() + "")));
				// The follow tag shows only for status 0; after followUser writes 1 and notifies
				// the adapter, the tag is hidden.
				int followStatus = followMap.get(item.getUid());
		holder.evaluateTagView.setVisibility(followStatus == 0 ? View.VISIBLE : View.GONE);

		holder.chatView.setText(TextFormatter.format(item.getChat().getText()));
		holder.voiceView.setText(TextFormatter.format(item.getVoice().getText()));

		// Rows are recycled, so answerer views from a previous item are removed before one view is
		// added per answer user.
		holder.chatLayout.removeAllViews();
		for (int i = 0; i < item.getAnswerUsers().size(); i++) {

			View recommenView = LayoutInflater.from(this).inflate(R.layout.item_chat_detail,null);
			CircleImageView answererAvatar = (CircleImageView) recommenView.findViewById(com.netease.nim.uikit.R.id.avatar);
			TextView answererName = (TextView) recommenView.findViewById(R.id.tvAnswererName);
			AnswerUser answerUser = item.getAnswerUsers().get(i);
			if (TextUtils.isEmpty(answerUser.getAvatar())) {
				answererAvatar.setImageResource(R.drawable.default_avatar);
			} else {
				imageLoader.load(answerUser.getAvatar()).into(answererAvatar);
			}
			answererName.setText(TextFormatter.format(answerUser.getNickname()));

			holder.chatLayout.addView(recommenView);
			// Each lambda captures the answerUser of its own loop pass, so every avatar opens its
			// own user.
			answererAvatar.setOnClickListener(view -> openAnswererPage(answerUser,view));
		}
		holder.avatarView.setOnClickListener(view -> openRecommendHome(item, view) );
			holder.itemView.setOnClickListener(view -> openRecommendProfile(item, view));
		holder.evaluateTagView.setOnClickListener(view -> followRecommend(item, view));
		holder.chatView.setOnClickListener(view -> copyChatText(item, view));
		holder.voiceView.setOnClickListener(view -> copyVoiceText(item, view));
	}

	/**
	 * Passes the bare referrerTag, without the "...askDetailRecommend" suffix used by the two
	 * methods below.
	 */
	private void openAnswererPage(AnswerUser answerUser, View view) {
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("uid", "" + answerUser.getUid());
		intent.putExtra("r", referrerTag);
		startActivity(intent);
	}

	/**
	 * Identical to openRecommendProfile, so the avatar and the rest of the row open the same home
	 * page.
	 */
	private void openRecommendHome(RecommendItem item, View view) {
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("uid", "" + item.getUid());
		intent.putExtra("r", referrerTag + "...askDetailRecommend");
		startActivity(intent);
	}

	private void openRecommendProfile(RecommendItem item, View view) {
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("uid", "" + item.getUid());
		intent.putExtra("r", referrerTag + "...askDetailRecommend");
		startActivity(intent);
	}

	/**
	 * Follows the recommended user; the view argument exists only to fit the click listener
	 * signature.
	 */
	private void followRecommend(RecommendItem item, View view) {
		followUser(item.getUid());
	}

	/**
	 * Opens the item's chat URL through DensityUtils.openLink.
	 */
	private void copyChatText(RecommendItem item, View view) {
		DensityUtils.openLink(this, item
			.getChat().getUrl());
	}

	/**
	 * Opens the item's voice URL through DensityUtils.openLink.
	 */
	private void copyVoiceText(RecommendItem item, View view) {
		DensityUtils.openLink(this, item
			.getVoice().getUrl());
	}

	/**
	 * A status of "0" counts as success: a toast is shown, the map entry becomes 1 and the
	 * recommendation list redraws. Any other status shows the server's message.
	 */
	private void followUser(final int uid) {
		ApiClient.follow(referrerTag + "...askDetailRecommend", String.valueOf(uid), new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, ApiResponse result) {
				if (isFinishing() || result == null) {
					return;
				}
				hideLoading();
				String status = result.getValue("status");
				if("0".equals(status)) {
					showToast(TextFormatter
						.format("追踪成功"));
					followMap.put(uid, 1);
					recommendAdapter.notifyDataSetChanged();
				} else {
					showToast(result.getValue("message"));
				}
			}

			@Override
			public void onException(ApiException e) {
				showToast(e.getMessage());
				hideLoading();
			}
		});
	}

	/**
	 * Only the two tab views are registered with this listener, so other ids fall through.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.tvLeft:
				switchTab(0);
				break;
			case R.id.tvRight:
				switchTab(1);
				break;
		}
	}


	/**
	 * Acts only while the player is playing: pauses it, resets the play icon to its first frame,
	 * removes pending handler work and sets playState to 3.
	 */
	public void pauseAudio(ImageView iv_voice) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			resetPlayAnimation(iv_voice);
			cancelPendingCallbacks();
			playState = 3;
			return;
		}
	}

	/**
	 * With a view, the icon is reset to anim_play_audio and its AnimationDrawable is captured;
	 * then the stored animation is stopped on frame 0. With null, only the stored animation is
	 * stopped.
	 */
	private void resetPlayAnimation(ImageView iv_voice) {
		if (iv_voice != null) {
			iv_voice.setImageResource(R.drawable.anim_play_audio);
			animationDrawable = (AnimationDrawable) iv_voice.getDrawable();
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}


	/**
	 * A null token removes every callback and message posted to this handler.
	 */
	private void cancelPendingCallbacks() {
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
	}


	/**
	 * Requests one page of pageSize (10) answers after pageCursor. In append mode the items are
	 * added; in replace mode they replace the list and the answer tab is selected. Then a
	 * recommendation or hint footer is chosen.
	 */
	private void loadAnswers(final String filterPostId){

		if (filterPostId == null)
			return;
		ApiClient.getAnswerList(referrerTag, filterPostId,
			null, pageCursor, pageSize + "",
			null, new ApiCallback<AnswerListResp>() {

				@Override
				public void onPreExecute() {
					showLoading();
				}

				@Override
				public void onComplete(int statusCode,
									   AnswerListResp result) {
					if (isFinishing()) {
						return;
					}
					hideLoading();
					answerResponse = result;
					answerAdapter.setHint(questionDetail.getHint());
					// Example: onLoadMore sets loadMode to 1, so a second page of 10 answers is
					// added after the first 10 instead of replacing them.
					if (loadMode == 1) {
						answerAdapter.addItems(result.getItems());
					} else {
						answerAdapter.setItems(result.getItems());
					}
					// An empty appended page marks the end of the list; a non-empty first page
					// shows the divine layout and hides the empty-state image.
					if (loadMode == 1) {
						if (result.getItems() == null
							|| result.getItems().size() == 0) {
							noMoreAnswers = true;
						} else {
							nothingImageView.setVisibility(View.GONE);
						}
					} else {
						if (result.getItems() != null && result.getItems().size() > 0) {
							divineLayout.setVisibility(View.VISIBLE);
							nothingImageView.setVisibility(View.GONE);
						}
						switchTab(0);
					}

					// The cursor is read from the adapter after the merge, so the next page starts
					// after the last answer shown.
					pageCursor = answerAdapter.getLastId();

					if (questionDetail == null) {
						return;
					}
						// Recommendations are used when the question allows them and
						// MyApplication's inVoiceActivity flag is off; removing the hint footer
						// first empties the container so bindRecommend can add its own footer.
						if ( questionDetail != null && questionDetail.isShowRecommend() && !MyApplication.getInstance().inVoiceActivity ) {
						if (hintView != null ) {
							listDetail.getFooterContainer().removeView(hintView);

						}
							loadRecommend(filterPostId);
					}else{
						// The hint footer is inflated once and added only to an empty container.
						// Its text goes into the footer when answers exist, otherwise into the
						// empty-state text in the header.
						if (hintView == null) {
							hintView = View.inflate(QuestionDetailActivity.this, R.layout.layout_hint, null);
							if(listDetail.getFooterContainer().getChildCount() ==0) {
								listDetail.getFooterContainer().removeAllViews();
								listDetail.addFooterView(hintView);
							}
							hintTextView = (TextView) hintView.findViewById(R.id.tv_hint);
						}
						if(answerResponse.getItems().size() > 0){
							hintTextView.setText(questionDetail.getHint());

						}else{
							nothingHintView.setText(questionDetail.getHint());
						}
					}
				}

				@Override
				public void onException(ApiException e) {
					hideLoading();
				}
			});
	}

	/**
	 * Binds the header from the question: source line, images or chart, grid width and columns,
	 * text, answer count, price block and avatar.
	 */
	private void bindQuestion(final QuestionDetail result) {
		if (isFinishing()) {
			return;
		}
		if (imageAdapter == null)
			imageAdapter = new ImageGridAdapter();

		if (fromView != null) {
			if (!TextUtils.isEmpty(result.getFrom())) {
				fromView.setText(TextFormatter.format(result.getFrom()));
			} else {
				fromLayout.setVisibility(View.GONE);
			}
		}
		// An astrology question hides the image grid. For a non-asker, a default picture is sized
		// to a square of screen width minus dip2px(40), and the privacy note is shown.
		if (result.getType()!=null && result.getType().equals("astro")){
			imageGridView.setVisibility(View.GONE);
			// Only the asker may see the real chart
			if (result.getUid().equals(String.valueOf(MyApplication.getInstance().getAccountInfo().getUid()))) {
				showAstroChart(result);
			}else {
				astroImageView.setImageResource(R.drawable.icon_astro_detail_default);
				astroImageView.getLayoutParams().width = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 40);
				astroImageView.getLayoutParams().height = DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 40);
				privacyView.setVisibility(View.VISIBLE);

			}
		}else {
			imageGridView.setVisibility(View.VISIBLE);
		}
		uploadedImages.clear();
		if (result.getImages()!=null) {
			// At most the first 3 images of the result are kept in uploadedImages.
			for (int i = 0; i < result.getImages().size() && i < 3; i++) {
				uploadedImages.add(result.getImages().get(i));
			}
		}
		// Column count follows the kept images: 1 image gives 1 column, 2 give 2, and 0 or 3 give
		// 3.
		switch (uploadedImages.size()){
			case 1:
				imageGridView.setNumColumns(1);
				break;
			case 2:
				imageGridView.setNumColumns(2);
				break;
			default:
				imageGridView.setNumColumns(3);
		}

		priceLayout.setVisibility(View.VISIBLE);
		// Sets the grid width from up to three image widths before the adapter fills the cells.
		layoutImageGrid(imageGridView, result.getImages());

		imageGridView.setAdapter(imageAdapter);
		// The adapter gets the full image list, not only the three kept above.
		imageAdapter.setImages(result.getImages());
		imageGridView.setOnItemClickListener((parent, view, position, id) -> onImageItemClick(parent, view, position, id));
		contentView.setText(result.getContent());
		// Shows the answer count after a slash, e.g. "/ 5".
		countView.setText("/ " + result.getAnswerCount());

		// Price is divided by 100 for display, e.g. 1250 is passed to formatPrice as 12.5. A zero
		// price shows only a fixed label, a positive price shows the full block, and a negative
		// one hides it all.
		if (result.getPrice() == 0) {
			rewardView.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
			yuPriceView.setText(TextFormatter.format("免费"));
			diamondView1.setVisibility(View.GONE);
			diamondView2.setVisibility(View.GONE);
			yuTextView.setVisibility(View.GONE);
			yuPriceView.setVisibility(View.VISIBLE);
		} else if (result.getPrice() > 0) {
			rewardView.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.VISIBLE);
			diamondView1.setVisibility(View.VISIBLE);
			diamondView2.setVisibility(View.VISIBLE);
			yuTextView.setVisibility(View.VISIBLE);
			yuPriceView.setVisibility(View.VISIBLE);
			priceView.setText(DensityUtils.formatPrice(result.getPrice() / 100.0));
			// Remaining price above 0 shows the amount. Exactly 0 hides the second diamond and
			// label, shows a fixed text and sets a dip2px(10) left margin. A negative remainder
			// leaves the text unchanged.
			if (result.getRemainPrice() > 0) {
				yuPriceView.setText(""
					+ DensityUtils.formatPrice(result.getRemainPrice() / 100.0));
			} else if (result.getRemainPrice() == 0) {
				diamondView2.setVisibility(View.GONE);
				yuTextView.setVisibility(View.GONE);
				yuPriceView.setText(TextFormatter.format("被抢光"));
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) yuPriceView.getLayoutParams();
				lp.leftMargin = DensityUtils.dip2px(getApplicationContext(),10);
				yuPriceView.setLayoutParams(lp);
			}
			// Highlighted questions get white text on the circle_yellow_ask background.
			if (result.isHighlight()) {
				priceView.setTextColor(Color.WHITE);
				yuPriceView.setTextColor(Color.WHITE);
				rewardView.setTextColor(Color.WHITE);
				yuTextView.setTextColor(Color.WHITE);
				priceLayout.setBackgroundResource(R.drawable.circle_yellow_ask);
			}
		} else {
			yuPriceView.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
			rewardView.setVisibility(View.GONE);
			diamondView2.setVisibility(View.GONE);
			diamondView1.setVisibility(View.GONE);
			yuTextView.setVisibility(View.GONE);
		}
		imageLoader.load(result.getAvatar()).into(avatarView);
	}

	/**
	 * Opens the preview at the tapped position with every image URL, so the preview index matches
	 * the grid cell.
	 */
	private void onImageItemClick(AdapterView<?> parent, View view, int
		position , long id) {
		VdsAgent.lambdaOnItemClick(parent,view,position,id);
		openImagePreview(position, imageAdapter.getImageUrls());

	}

	/**
	 * Builds the chart request for the asker. Types 5, 3 and 1 fill the same single-person fields.
	 * Types 4 and 6 do too, but type 4 uses now_lat and now_lng when they are not empty. Any other
	 * type fills main_ and sec_ fields and goes through loadAstroDual.
	 */
	private void showAstroChart(QuestionDetail questionDetail) {
		astroDetail = questionDetail.getAstroDetail();
		if (astroDetail !=null) {
			// Radius is half the screen width in pixels, e.g. a 1080-pixel-wide screen sends
			// "540".
			int raduis = DensityUtils.getScreenWidth(QuestionDetailActivity.this)/2;
			int astroType = astroDetail.getType();
			AstroRequestData data = new AstroRequestData();
			if (astroType == 5) {
				data.setAstro_type(""+5);
				data.setSex(astroDetail.getMainPerfect().getSex());
				data.setBirthday(astroDetail.getMainPerfect().getBirthday());
				data.setTime(astroDetail.getMainPerfect().getLink_date());
				data.setDate_param(astroDetail.getDate_param());
				data.setHref(astroDetail.getHref());
				data.setRadius("" + raduis);
				data.setName(astroDetail.getMainPerfect().getName());
				data.setLat(astroDetail.getMainPerfect().getLat());
				data.setLng(astroDetail.getMainPerfect().getLng());
				data.setTime_zone(astroDetail.getMainPerfect().getTime_zone());
				data.setSetting(astroDetail.getAstro_setting());
				loadAstroSingle(5, data);
			}else if (astroType == 3) {
				data.setAstro_type(""+3);
				data.setSex(astroDetail.getMainPerfect().getSex());
				data.setBirthday(astroDetail.getMainPerfect().getBirthday());
				data.setTime(astroDetail.getMainPerfect().getLink_date());
				data.setDate_param(astroDetail.getDate_param());
				data.setHref(astroDetail.getHref());
				data.setRadius("" + raduis);
				data.setName(astroDetail.getMainPerfect().getName());
				data.setLat(astroDetail.getMainPerfect().getLat());
				data.setLng(astroDetail.getMainPerfect().getLng());
				data.setTime_zone(astroDetail.getMainPerfect().getTime_zone());
				data.setSetting(astroDetail.getAstro_setting());
				loadAstroSingle(3, data);
			}else if(astroType == 1){
				data.setAstro_type(""+1);
				data.setSex(astroDetail.getMainPerfect().getSex());
				data.setBirthday(astroDetail.getMainPerfect().getBirthday());
				data.setTime(astroDetail.getMainPerfect().getLink_date());
				data.setDate_param(astroDetail.getDate_param());
				data.setHref(astroDetail.getHref());
				data.setRadius("" + raduis);
				data.setName(astroDetail.getMainPerfect().getName());
				data.setLat(astroDetail.getMainPerfect().getLat());
				data.setLng(astroDetail.getMainPerfect().getLng());
				data.setTime_zone(astroDetail.getMainPerfect().getTime_zone());
				data.setSetting(astroDetail.getAstro_setting());
				loadAstroSingle(1, data);
			}else if(astroType == 4 || astroType == 6){
				data.setAstro_type(""+astroType);
				data.setSex(astroDetail.getMainPerfect().getSex());
				data.setBirthday(astroDetail.getMainPerfect().getBirthday());
				data.setTime(astroDetail.getMainPerfect().getLink_date());
				data.setDate_param(astroDetail.getDate_param());
				data.setHref(astroDetail.getHref());
				data.setRadius("" + raduis);
				data.setName(astroDetail.getMainPerfect().getName());
				if (astroType == 4 && !astroDetail.getMainPerfect().getNow_lat().isEmpty()) {
					data.setLat(astroDetail.getMainPerfect().getNow_lat());
				}else {
					data.setLat(astroDetail.getMainPerfect().getLat());
				}
				if (astroType == 4 && !astroDetail.getMainPerfect().getNow_lng().isEmpty()) {
					data.setLng(astroDetail.getMainPerfect().getNow_lng());
				}else {
					data.setLng(astroDetail.getMainPerfect().getLng());
				}

				data.setTime_zone(astroDetail.getMainPerfect().getTime_zone());
				data.setSetting(astroDetail.getAstro_setting());
				loadAstroSingle(astroType, data);
			}else {
				data.setAstro_type(""+astroType);
				data.setMain_sex(astroDetail.getMainPerfect().getSex());
				data.setMain_date(astroDetail.getMainPerfect().getBirthday());
				data.setTime(astroDetail.getMainPerfect().getLink_date());
				data.setDate_param(astroDetail.getDate_param());
				data.setHref(astroDetail.getHref());
				data.setRadius("" + raduis);
				data.setMain_name(astroDetail.getMainPerfect().getName());
				data.setMain_lat(astroDetail.getMainPerfect().getLat());
				data.setMain_lng(astroDetail.getMainPerfect().getLng());
				data.setMain_time_zone(astroDetail.getMainPerfect().getTime_zone());
				data.setSec_sex(astroDetail.getSecPerfect().getSex());
				data.setSec_date(astroDetail.getSecPerfect().getBirthday());
				data.setSec_name(astroDetail.getSecPerfect().getName());
				data.setSec_lng(astroDetail.getSecPerfect().getLng());
				data.setSec_lat(astroDetail.getSecPerfect().getLat());
				data.setSetting(astroDetail.getAstro_setting());
				loadAstroDual(astroType, data);
			}


		}

	}

	/**
	 * Single-chart request; the type is passed on to showAstrolabe to choose single or double
	 * drawing. Errors only hide the loading indicator.
	 */
	private void loadAstroSingle(int type,AstroRequestData data) {
		ApiClient.getAstroChart(data, referrerTag, new ApiCallback<AstroDetailResponse>() {


			@Override
			public void onPreExecute() {
				showLoading("");
			}

			@Override
			public void onComplete(int statusCode, AstroDetailResponse result) {
				hideLoading();
				if (isFinishing()) {
					return;
				}
				if (result != null ) {
					if (result.getAstro() != null ) {

						showAstrolabe(result.getAstro(),type);
					}

				}
			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
			}
		});
	}

	/**
	 * Two-person chart request; unlike loadAstroSingle, a failure also shows the error message.
	 */
	private void loadAstroDual(int type,AstroRequestData data) {
		ApiClient.getDoubleAstroChart(data, referrerTag, true, new ApiCallback<AstroDetailResponse>() {


			@Override
			public void onPreExecute() {
				showLoading("");
			}

			@Override
			public void onComplete(int statusCode, AstroDetailResponse result) {
				hideLoading();
				if (isFinishing()) {
					return;
				}
				if (result != null ) {
					if (result.getAstro() != null ) {

						showAstrolabe(result.getAstro(),type);
					}

				}
			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
				showToast(e.getMessage());
			}
		});
	}

	/**
	 * Types 2 and 3 are drawn with the double-chart radius and data, and all other types with the
	 * single ones. A non-empty setting string is then parsed to set the view's astro type.
	 */
	private void showAstrolabe(AstroEntity astroEntity,int type) {
		if (astroEntity.getParams() !=null && astrolabeView !=null) {
			if (type == 2 || type == 3){
				astrolabeView.setVisibility(View.VISIBLE);
				astrolabeView.setDoubleAstroRaduis(astroEntity);
				astrolabeView.setDoubleAstroData(astroEntity);
			}else {
				astrolabeView.setVisibility(View.VISIBLE);
				astrolabeView.setSingleAstroRaduis(astroEntity);
				astrolabeView.setSingleAstroData(astroEntity);
			}
			if (!astroDetail.getAstro_setting().isEmpty()){
				AstroSettingEntity astroSetting = AstroSettingParser.parse(astroDetail.getAstro_setting());
				astrolabeView.setAstroType(astroSetting.getAstro_type());
			}
		}

	}

	/**
	 * Sizes the grid to fit its thumbnails: the clamped widths of up to three images are added,
	 * plus the gaps between them. An empty or null list leaves the width unchanged.
	 */
	private void layoutImageGrid(GridView gridView,
									 ArrayList< QiniuUploadResp> imgs) {
		if ( imgs == null
			|| imgs.size() == 0 ) {
			return;
		}
		// Example: three images with no stored size each default to dip2px(210), clamp to
		// dip2px(90), and give 3·dip2px(90) + 2·dip2px(30). The grid's layout params must be
		// LinearLayout params for the cast below.
		float totalWidth = 0;
		for (int i = 0; i < imgs.size() && i < 3; i++) {
			totalWidth += imageWidth(imgs.get(i));
		}

		// Add 30dp spacing between the thumbnails
		totalWidth +=  DensityUtils.dip2px(
			this, 30) * (Math.min(imgs.size(), 3) - 1);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		linearParams.width = (int) totalWidth;
		gridView.setLayoutParams(linearParams);
	}

	/**
	 * Bound by ButterKnife to the back icon.
	 */
	@OnClick(R.id.iv_back)
	public void close() {
		finish();
	}
	/**
	 * Every exit plays anim_right_out, with no enter animation for the screen below.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_right_out);
	}

	/**
	 * Pull-to-refresh reloads the question and first page and clears the end-of-list flag.
	 */
	@Override
	public void onRefresh() {
		loadMode = 0;
		noMoreAnswers = false;
		pageCursor = "";
		loadQuestion(postId);
	}

	/**
	 * loadMode is set to append before the end check, so it stays 1 even when no request is sent.
	 * The field postId is used, not the post id from the result.
	 */
	@Override
	public void onLoadMore() {
		loadMode = 1;
		if (noMoreAnswers) {
			return;
		}
		loadAnswers(postId);
	}

	/**
	 * Example: a returned star of 2, or a missing extra that defaults to 0, sets lowStar; 3 or
	 * more clears it. The question is then reloaded for the returned postId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == resultRequestCode && resultCode == RESULT_OK) {
			lowStar = data.getIntExtra("star", 0) < 3;
			reloadQuestion(data.getStringExtra("postId"));
		}
	}

	/**
	 * Releases answerAdapter and stops and releases the player before the activity is torn down;
	 * any exception in the player steps is ignored.
	 */
	@Override
	protected void onDestroy() {
		if (answerAdapter != null) {
			answerAdapter.release();
		}
		try {
			if (mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				pauseAudio(null);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Calls pause on answerAdapter and pauses this screen's audio before leaving the foreground;
	 * exceptions from pauseAudio are ignored.
	 */
	@Override
	protected void onPause() {
		if (answerAdapter != null) {
			answerAdapter.pause();
		}
		try {
			pauseAudio(null);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Keeps the list it is given rather than a copy, and passes binding to bindRecommendItem so
	 * rows can use followMap, imageLoader and referrerTag.
	 */
	private class RecommendAdapter extends RecyclerView.Adapter {
		private List<RecommendItem> items;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((RecommendViewHolder) holder, position);

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public void setItems(List<RecommendItem> items) {
			this.items = items;
		}

		public RecommendViewHolder createHolder(ViewGroup parent, int
			viewType) {
			return new RecommendViewHolder(inflater.inflate(
				R.layout.item_detail_recommend, parent,
				false));
		}

		public void bindHolder(RecommendViewHolder holder, int
			position) {
			bindRecommendItem(holder, items.get(position));
		}

		@Override
		public int getItemCount() {
			// A list that was never set counts as empty.
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}
	}


	/**
	 * Caches the views of one recommended-user row so binding does not look them up again.
	 */
	private class RecommendViewHolder extends RecyclerView.ViewHolder {

		private CircleImageView avatarView;
		private TextView nameView, evaluateView, evaluateTagView ,chatView,voiceView;
		private LinearLayout chatLayout;

		public RecommendViewHolder(View itemView) {
			super(itemView);
			avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
			nameView = (TextView) itemView.findViewById(R.id.tvName);
			evaluateView = (TextView) itemView.findViewById(R.id.tvEvaluate);
			evaluateTagView = (TextView) itemView.findViewById(R.id.tvEvaluateTag);
			chatLayout = (LinearLayout) itemView.findViewById(R.id.llChatEvaluate);
			chatView = (TextView)itemView.findViewById(R.id.tvChat);
			voiceView = (TextView)itemView.findViewById(R.id.tvVoice);
		}
	}

	/**
	 * Stored as the tag of a recycled grid cell so getView can reuse its views.
	 */
	class GridImageHolder {
		ImageView imageView;
		TextView nameView;
	}

	/**
	 * Backs the question's image grid; setImages ignores null and keeps the previous list.
	 */
	class ImageGridAdapter extends BaseAdapter {
		private ArrayList<QiniuUploadResp> images = new ArrayList<>();

		public void setImages(ArrayList<QiniuUploadResp> imgs) {
			if (imgs == null) {
				return;
			}
			images = imgs;
			notifyDataSetChanged();
		}

		/**
		 * URLs come out in list order, so a grid position is also the preview index.
		 */
		public ArrayList<String> getImageUrls() {
			ArrayList<String> res = new ArrayList<>();
			for (QiniuUploadResp resp : images) {
				res.add(resp.getUrl());
			}
			return res;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridImageHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
					R.layout.grid_ask_img, parent, false);
				holder = new GridImageHolder();
				holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_img);
				holder.nameView = (TextView) convertView
					.findViewById(com.netease.nim.uikit.R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (GridImageHolder) convertView.getTag();
			}
			QiniuUploadResp uploadResp = (QiniuUploadResp) getItem(position);
			if (uploadResp == null)
				return convertView;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView
				.getLayoutParams();

			int[] widthHeigth = computeImageSize(uploadResp.getWidth(), uploadResp.getHeight());
			float rate = widthHeigth[1] * 1.0f
				/ (widthHeigth[0] == 0 ? 1
				: widthHeigth[0]);
			int maxWidth = DensityUtils.dip2px(
				QuestionDetailActivity.this,90);

			int minWidth = DensityUtils.dip2px(
				QuestionDetailActivity.this, 50);
			params.width = widthHeigth[0];
			if ( widthHeigth[0] > maxWidth ) {
				params.width = maxWidth;
			}
			if (widthHeigth[0] < minWidth) {
					params.width = minWidth;
			}

			params.height = (int) Math.ceil(params.width * rate);
			holder.imageView.setLayoutParams(params);
			holder.imageView.layout(0, 0, 0, 0);

			// A caption of name·position is shown only for tarot questions whose image has both a
			// name and a position.
			if (questionDetail != null && questionDetail.getType() != null && questionDetail.getType().equals("tarot") && !TextUtils.isEmpty(
				uploadResp.getName()) && !TextUtils
				.isEmpty(uploadResp.getPositionAsk())) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(TextFormatter
					.format(uploadResp.getName() + "·" + uploadResp
					.getPositionAsk()));
			} else {
				holder.nameView.setVisibility(View.GONE);
			}

			imageLoader.load(uploadResp.getUrl()).dontAnimate().centerCrop().into(
				holder.imageView);
			return convertView;
		}
	}

	/**
	 * Uses the same clamp as getView so the grid width from layoutImageGrid matches the cell
	 * widths.
	 */
	private float imageWidth(QiniuUploadResp uploadResp) {
		int[] widthHeigth = computeImageSize(uploadResp.getWidth(), uploadResp.getHeight());
		int maxWidth = DensityUtils.dip2px(
			QuestionDetailActivity.this,90);

		int minWidth = DensityUtils.dip2px(
			QuestionDetailActivity.this, 50);
		float width = widthHeigth[0];
		if ( widthHeigth[0] > maxWidth ) {
			width = maxWidth;
		}
		if (widthHeigth[0] <minWidth) {
			width = minWidth;
		}

		return width;
	}

	/**
	 * A missing width or height gives a square of dip2px(210) on each side; otherwise each
	 * dimension is passed through dip2px.
	 */
	public int[] computeImageSize(int width, int height) {
		if (width == 0 || height == 0) {
			return new int[] { DensityUtils.dip2px(
				this, 210), DensityUtils.dip2px(this,
				210) };
		}else {
			return new int[] { DensityUtils.dip2px(this,width), DensityUtils.dip2px(this,height) };
		}
	}

	/**
	 * Passes the start position and the URL list to ForumPreviewActivity.
	 */
	private void openImagePreview(int position, ArrayList<String> imgs) {
		Intent i = new Intent();
		i.setClass(this, ForumPreviewActivity.class);
		i.putExtra("position", position);
		i.putStringArrayListExtra("imgs", imgs);
		startActivity(i);
	}
	/**
	 * On Android 6 and later without write permission, it asks for it with request code 1 only
	 * when no rationale is due; when a rationale is due, nothing happens. Once permission is held,
	 * or on older versions, answerAdapter saves directly.
	 */
	private void saveImages() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(QuestionDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(QuestionDetailActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
				}
			} else {
				if (answerAdapter != null) {
					answerAdapter.saveToLocal();
				}
			}
		} else {
			if (answerAdapter != null) {
				answerAdapter.saveToLocal();
			}
		}
	}

	/**
	 * For request code 1, each granted permission triggers a save and each denied one shows a
	 * toast; only one permission is requested, so at most one save runs.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						if (answerAdapter != null) {
							answerAdapter.saveToLocal();
						}
					} else {
						Toast.makeText(QuestionDetailActivity.this, TextFormatter.format("请授予写入存储权限"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
}
