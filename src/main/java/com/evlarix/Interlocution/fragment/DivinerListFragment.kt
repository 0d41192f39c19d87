/*
 * Shows a pull-to-refresh, paged list of recommended entries under a header that holds a banner
 * and a horizontal type filter, and plays each entry's audio clip inline. Loading runs as a chain:
 * requestFilters fills the type list, then requestDiviners fetches the page for the selected type,
 * then requestBanner fills the banner after each successful list load. page, typeIndex and the
 * filter fields are shared state: refresh and type selection reset page to 0, load more increments
 * it, and a failed list request steps it back. Audio uses one MediaPlayer for the whole fragment,
 * with currentAudio and currentHolder tracking the clip in use and each entity's playState driving
 * what bindAudioState shows and does on a tap. Tapping a row opens a homepage uri, while the
 * action icon opens the entry's uri or starts a voice call screen.
 */
package com.evlarix.Interlocution.fragment

import adapter.TypeFilterAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import banner.BannerBuilder
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.api.ConsultRecommendResp.RecommendEntity
import com.evlarix.Interlocution.api.NotifyBannerResp
import com.evlarix.Interlocution.api.parser.ChatFilterParser
import com.evlarix.Interlocution.api.parser.ConsultRecommendParser
import com.evlarix.Interlocution.api.parser.NotifyBannerParser
import com.evlarix.Interlocution.entity.AudioBody
import com.evlarix.Interlocution.entity.CommentAudioEntity
import com.evlarix.Interlocution.entity.PostTypeEntity
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager
import databinding.DivinerListBinding
import de.hdodenhof.circleimageview.CircleImageView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import util.AccountHelper
import util.AppUtils
import util.BannerDisplay
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

/**
 * Registered as both the refresh and the load-more listener of binding.recyclerView in
 * initRecyclerView, so onRefresh and onLoadMore are driven by the list's own gestures.
 */
class DivinerListFragment : BaseHomeFragment(), OnRefreshListener, OnLoadMoreListener {
	private lateinit var binding: DivinerListBinding
	/**
	 * Taken from the recycler view's load-more footer in initRecyclerView; it is null until then,
	 * so onLoadMore and the request callbacks depend on initViews having run.
	 */
	private var footerView: FavouriteLoadFooterView? = null

	// header容器与中间条目
	private var headerView: View? = null
	/**
	 * Header child views, looked up once when headerView is first inflated and reused on later
	 * calls to initHeaderView.
	 */
	private var bannerLayout: LinearLayout? = null
	private var itemLayout: RelativeLayout? = null
	private var bannerPager: MyAutoSwitchPager? = null
	private var indicatorLayout: LinearLayout? = null
	private var typeList: RecyclerView? = null
	/**
	 * Replaced with a new BannerDisplay each time a non-empty banner response arrives.
	 */
	private var bannerDisplay: BannerDisplay? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = DivinerListBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Skips setup when the fragment is no longer attached, since initViews and the requests
		// use the host activity.
		if (!isAdded) return
		// initViews must run before reloadFromStart because the request callbacks use footerView,
		// adapter and typeAdapter, which initViews creates.
		initViews()
		reloadFromStart()
	}

	// 初始化视图
	private fun initViews() {
		// initHeaderView creates typeAdapter, so bindTypeListener has to come after it to attach
		// its listener to that instance.
		initRecyclerView()
		initHeaderView()
		bindTypeListener()
	}

	/**
	 * Pull-to-refresh restarts at page 0 and reloads the filters and then the list, without the
	 * loading dialog.
	 */
	override fun onRefresh() {
		// 页面重置到第一页
		page = 0
		requestFilters(needShowLoading = false)
	}

	override fun onLoadMore() {
		// The next page is requested only when the footer allows it; page is bumped before the
		// request and the error handler steps it back, so a failed load of page 3 leaves page at
		// 2.
		if (footerView!!.canRetry()) {
			footerView!!.setStatus(FavouriteLoadFooterView.Status.LOADING)
			page++
			requestDiviners(false)
		}
	}

	/**
	 * 初始化 Header 视图：
	 * - 若首次调用则 inflate 并绑定 View
	 * - 设置水平滚动的 typeList Adapter
	 * - 首次或插入后的情况下，避免重复添加 headerView
	 */
	private fun initHeaderView() {
		// The header view is inflated only once; later calls reuse it together with its looked-up
		// children.
		if (headerView == null) {
			headerView = View.inflate(activity, R.layout.header_diviner_list, null)
			bannerLayout = headerView?.findViewById(R.id.bannerLayout)
			itemLayout = headerView?.findViewById(R.id.itemView)
			bannerPager = headerView?.findViewById(R.id.banner)
			indicatorLayout = headerView?.findViewById(R.id.indicator)
			typeList = headerView?.findViewById(R.id.listType)
		}
		val manager = LinearLayoutManager(activity)
		manager.orientation = LinearLayoutManager.HORIZONTAL
		typeList?.layoutManager = manager
		// A new TypeFilterAdapter is created on every call and stays null when there is no
		// activity; any listener set on an earlier instance does not carry over.
		typeAdapter = activity?.let { TypeFilterAdapter(it) }
		typeList?.adapter = typeAdapter

		// 仅当 headerContainer 为空时添加 headerView
		if (binding.recyclerView.headerContainer.childCount == 0) {
			// A view can have only one parent, so a parent still holding headerView is emptied
			// first; the cast expects that parent to be a LinearLayout.
			if (headerView!!.parent != null) (headerView!!.parent as LinearLayout).removeAllViews()
			binding.recyclerView.headerContainer.removeAllViews()
			binding.recyclerView.addHeaderView(headerView)
		}
	}

	/**
	 * 请求并显示 Banner
	 */
	private fun requestBanner() {
		// Fetched after each successful list load; API errors are ignored, so the banner keeps
		// whatever it showed before.
		ServiceCreator().service.getBanners("chat", "simplified")
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<JsonObject>() {
				override fun showLoading() {}

				override fun onSuccess(response: JsonObject) {
					if (activity != null && !activity!!.isFinishing) {
						// A null parse result ends the callback without touching the banner.
						val resp = NotifyBannerParser().parse(response.toString()) ?: return
						showBanner(resp)
					}
				}

				override fun onApiError(e: ApiException) {
				}
			})
	}

	/**
	 * 显示 Banner：
	 * - 依据返回的 list 决定是否可见
	 * - 通过 BannerDisplay 显示并设置来源
	 */
	private fun showBanner(resp: NotifyBannerResp) {
		if (resp.items.isNotEmpty()) {
			bannerLayout!!.visibility = View.VISIBLE
			val options = BannerBuilder().BannerOptions()
			val screenWidth = getScreenWidth()
			// Height is the screen width less 40dp, times resp.rate: on a 1080px screen where 40dp
			// is 120px and rate is 0.5, the height is (1080 - 120) * 0.5 = 480px.
			val useWidth = screenWidth - AppUtils.dp2px(bannerPager!!.context, 40f)
			options.setHeight((useWidth * resp.rate).toInt())
			options.setItems(resp.items)
			bannerDisplay = BannerDisplay(activity, false)
			// Tags banner clicks with the fragment's source plus a banner suffix.
			bannerDisplay!!.setSource("$source...banner")
			bannerDisplay!!.show(0, bannerLayout, bannerPager, indicatorLayout, options)
		} else {
			bannerLayout!!.visibility = View.GONE
		}
	}

	/**
	 * 初始化 RecyclerView：
	 * - 设置布局管理器与刷新回调
	 * - 设置普通 adapter
	 */
	private fun initRecyclerView() {
		val manager = LinearLayoutManager(activity)
		manager.orientation = LinearLayoutManager.VERTICAL
		binding.recyclerView.layoutManager = manager
		(binding.recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
		// This pull-to-refresh header is a local view, separate from the headerView field that
		// holds the banner and type filter.
		val headerView: View = FavouriteRefreshHeaderView(activity)
		headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(activity, 80.0f))
		binding.recyclerView.setRefreshHeaderView(headerView)
		// The cast expects the layout to give this list a FavouriteLoadFooterView as its load-more
		// footer.
		footerView = binding.recyclerView.loadMoreFooterView as FavouriteLoadFooterView
		binding.recyclerView.setOnRefreshListener(this)
		binding.recyclerView.setOnLoadMoreListener(this)
		adapter = DivinerAdapter()
		binding.recyclerView.setIAdapter(adapter)
	}

	/**
	 * 绑定 TypeFilter 点击事件：
	 * - 通知适配器选中样式
	 * - 页面重置，重新拉取与加载列表
	 */
	private fun bindTypeListener() {
		typeAdapter?.setOnTypeSelectListener(object : TypeFilterAdapter.TypeSelectListener {
			override fun onTypeSelected(index: Int) { selectType(index) }
		})
	}

	/**
	 * 切换类型：
	 * - 记录选中下标并通知适配器
	 * - 页面重置后重新加载列表
	 */
	private fun selectType(index: Int) {
		// Changing type restarts at page 0 and reloads only the list, with the loading dialog; the
		// filter list is not fetched again, and requestDiviners reads the new typeIndex to pick
		// its filter values.
		typeIndex = index
		typeAdapter!!.setSelectedIndex(index)
		page = 0
		requestDiviners(true)
	}

	private var typeAdapter: TypeFilterAdapter? = null
	private var page = 0
	/**
	 * Sent as the limit parameter of each list request.
	 */
	private var pageLimit = 10
	private var adapter: DivinerAdapter? = null

	// ====== 列表请求参数 ======
	private var specialty = -1
	/**
	 * A value of -1 for specialty, evaluate or identity, or a price of 0 or less, leaves that
	 * parameter out of the request.
	 */
	private var evaluate = -1
	private var identity = -1
	private var price = 0
	/**
	 * Index into postTypes of the selected type; when it is out of range, the filter values from
	 * the previous request are reused.
	 */
	private var typeIndex = 0
	/**
	 * Set only by a non-empty filter response, so an empty or unparsable later response keeps the
	 * old list.
	 */
	private var postTypes: ArrayList<PostTypeEntity>? = null

	/**
	 * 拉取过滤器列表（第一步）：
	 * 成功后显示/隐藏类型列表；随后 开始拉取列表（第二步）
	 */
	private fun requestFilters(needShowLoading: Boolean) {
		ServiceCreator().service.getChatFilters()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<JsonObject>() {
				override fun showLoading() {}

				override fun onSuccess(response: JsonObject) {
					if (activity != null && !activity!!.isFinishing) {
						// A null parse result leaves the type list as it is but still goes on to
						// load the list.
						val resp = ChatFilterParser().parse(response.toString())
						if (resp != null) {
							if (resp.items.size > 0) {
								typeList?.visibility = View.VISIBLE
								postTypes = resp.items
								typeAdapter?.setItems(postTypes!!)
							} else {
								typeList?.visibility = View.GONE
							}
						}
						// The list request is chained from here so that it sees the freshly
						// received postTypes.
						requestDiviners(needShowLoading)
					}
				}

				override fun onApiError(e: ApiException) {
					// On a filter failure only the refresh spinner stops; the list is not
					// requested.
					binding.recyclerView.setRefreshing(false)
				}
			})
	}

	/**
	 * 拉取列表（第二步）：
	 * - 支持 specialty/evaluate/identity/price 条件；
	 * - 成功后请求 banner
	 */
	private fun requestDiviners(needShowLoading: Boolean) {
		if (postTypes != null) {
			// With 3 postTypes and typeIndex 1, the second item's four values are copied into the
			// fields; with typeIndex 5 nothing is copied and the earlier values stay.
			if (postTypes!!.size > typeIndex) {
				val item = postTypes!![typeIndex]
				specialty = item.specialty
				evaluate = item.evaluate
				identity = item.identity
				price = item.price
			}
		}
		// scope is sent as 0 when an account is logged in and as 2 otherwise.
		val scope = if (AccountHelper.isLogin(requireContext())) 0 else 2
		val params = HashMap<String, Any>()
		// Example: specialty 4, evaluate -1, identity -1 and price 0 on page 2 send specialty=4,
		// scope, page=2 and limit=10, all as strings.
		if (specialty != -1) params["specialty"] = specialty.toString()
		if (evaluate != -1) params["evaluate"] = evaluate.toString()
		if (identity != -1) params["identity"] = identity.toString()
		if (price > 0) params["price"] = price.toString()
		params["scope"] = scope.toString()
		params["page"] = page.toString()
		params["limit"] = pageLimit.toString()
		ServiceCreator().service.getRecommendList(params)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<JsonObject>() {
				// The dialog appears only for the first load and for type changes; refresh and
				// load more pass false.
				override fun showLoading() { if (needShowLoading) showLoading("") }

				override fun onSuccess(response: JsonObject) {
					// The dialog is dismissed before the activity check, so it closes even while
					// the screen is finishing.
					dismissLoading()
					if (activity != null && !activity!!.isFinishing) {
						binding.recyclerView.setRefreshing(false)
						val resp = ConsultRecommendParser().parse(response.toString())
						if (adapter != null) {
							// An empty response marks the footer as the end; on page 0 it also
							// empties the list.
							if (resp.items.size > 0) {
								footerView!!.setStatus(FavouriteLoadFooterView.Status.GONE)
								// Later pages are appended to the rows, while page 0 replaces
								// them.
								if (page > 0) adapter!!.appendItems(resp.items) else
									adapter!!.setItems(resp.items)
							} else {
								if (page == 0) adapter!!.setItems(resp.items)
								footerView!!.setStatus(FavouriteLoadFooterView.Status.THE_END)
							}
						}
						// The banner is fetched again after every successful page, load-more pages
						// included.
						requestBanner()
					}
				}

				override fun onApiError(e: ApiException) {
					dismissLoading()
					// Rolling the counter back makes the next attempt ask for the same page; page
					// 0 stays 0.
					if (page > 0) page--
					if (activity != null && !activity!!.isFinishing) {
						binding.recyclerView.setRefreshing(false)
						// The footer shows the error state after any failed list request, page 0
						// included.
						footerView!!.setStatus(FavouriteLoadFooterView.Status.ERROR)
					}
				}
			})
	}

	/**
	 * 刷新页面重置入口：
	 * - page 重置为 0
	 * - 先拉取过滤器，然后拉取列表
	 */
	private fun reloadFromStart() {
		// Entry point for the first load; unlike onRefresh, it shows the loading dialog.
		page = 0
		requestFilters(true)
	}

	/**
	 * 开始通话前的流程：
	 * - 回调后打开语音页面
	 */
	private fun startVoiceCall(entity: RecommendEntity) {
		// The voice screen opens only from the callback passed to AppUtils.checkPermission.
		AppUtils.checkPermission(activity) { startVoiceActivity(this, entity) }
	}

	/**
	 * 打开语音页并传入参数：
	 * - account/name/price/avatar 等上下文信息
	 */
	private fun startVoiceActivity(fragment: DivinerListFragment, entity: RecommendEntity) {
		val intent = Intent()
		// The target class is set only while an activity is attached.
		if (fragment.activity != null) intent.setClass(fragment.activity!!, VoiceActivity::class.java)
		// account is uid turned into a string, and price is sent multiplied by 100, so a price of
		// 5 becomes 500.
		intent.putExtra("account", "" + entity.uid)
		intent.putExtra("avatar", entity.avatar)
		intent.putExtra("price", entity.price * 100)
		intent.putExtra("name", entity.nickname)
		intent.putExtra("calltype", 1)
		intent.putExtra("r", fragment.source + "...list")
		// Started for a result with the fragment's fixed requestCode field.
		fragment.startActivityForResult(intent, fragment.requestCode)
	}

	/**
	 * RecyclerView 适配器：
	 * - 承载本页 RecommendEntity 列表（请求接口返回的 items）
	 * - 列表绑定逻辑在 bindItem 方法中
	 */
	inner class DivinerAdapter : RecyclerView.Adapter<DivinerViewHolder>() {
		/**
		 * The adapter owns this list; setItems copies the given elements into it instead of
		 * keeping the caller's list.
		 */
		private val items = ArrayList<RecommendEntity>()

		@SuppressLint("NotifyDataSetChanged")
		fun setItems(list: ArrayList<RecommendEntity>) {
			items.clear()
			items.addAll(list)
			// Redraws every row; appendItems does the same rather than notifying only the inserted
			// range.
			notifyDataSetChanged()
		}

		@SuppressLint("NotifyDataSetChanged")
		fun appendItems(list: ArrayList<RecommendEntity>) {
			items.addAll(list)
			notifyDataSetChanged()
		}

		override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DivinerViewHolder {
			// Inflated without a parent, so this call applies no parent layout params from the
			// row's root.
			val view = View.inflate(this@DivinerListFragment.activity, R.layout.item_diviner_list, null)
			return DivinerViewHolder(view)
		}

		/**
		 * 绑定单项：
		 * - 设置基础信息与状态文案（在线/忙碌/直播中）
		 * - 计算好评数文案 good_evaluate_count
		 * - 处理音频状态与列表项手势
		 */
		override fun onBindViewHolder(holder: DivinerViewHolder, i: Int) {
			val entity = items[i]
			bindItem(holder, entity)
		}

		override fun getItemCount(): Int = items.size
	}

	@SuppressLint("NotifyDataSetChanged")
	private fun refreshAdapter() {
		// Called by the audio methods after each playState change, so visible rows rebind and
		// bindAudioState shows the new state.
		adapter?.notifyDataSetChanged()
	}

	/**
	 * 根据条目状态设置视觉与文案：
	 * - 0 忙碌：黄点、忙碌、私信、隐藏钻石
	 * - 1 在线：绿色点、在线、私信/通话、显示价格
	 * - 2 直播中：绿色点、在线、直播、隐藏钻石
	 */
	@SuppressLint("SetTextI18n")
	private fun bindItem(holder: DivinerViewHolder, entity: RecommendEntity) {
		val act = activity
		if (act != null) {
			Glide.with(act).load(entity.avatar).centerCrop()
				.placeholder(R.drawable.default_avatar).into(holder.getAvatar())
		}
		holder.getNameText().text = entity.nickname
		holder.getDescText().text = entity.introduce
		// The price goes through Html.fromHtml and back to plain text; statuses 0, 1 and 2 all
		// overwrite this default.
		holder.getPriceText().text = Html.fromHtml("" + entity.price).toString()
		// The color is reset on every bind because rows are recycled; status 1 keeps this color.
		holder.getPriceText().setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_al_70))
		// A status other than 0, 1 or 2 leaves the dot, status text, icon and diamond visibility
		// as the recycled row last had them.
		when (entity.status) {
			0 -> {
				holder.getStatusDot().setBackgroundResource(R.drawable.shape_yellow_dot)
				holder.getStatusText().text = activity?.getString(R.string.busy)
				holder.getActionIcon().setImageResource(R.drawable.icon_busy_chat)
				holder.getPriceText().text = activity?.getString(R.string.private_chat)
				holder.getPriceText().setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_al_70))
				holder.getDiamondText().visibility = View.GONE
			}
			1 -> {
				holder.getStatusDot().setBackgroundResource(R.drawable.shape_green_dot)
				holder.getStatusText().text = activity?.getString(R.string.online)
				holder.getActionIcon().setImageResource(R.drawable.icon_diviner_chat)
				holder.getPriceText().text = entity.price.toString()
				holder.getDiamondText().visibility = View.VISIBLE
			}
			2 -> {
				holder.getStatusDot().setBackgroundResource(R.drawable.shape_green_dot)
				holder.getStatusText().text = activity?.getString(R.string.online)
				holder.getActionIcon().setImageResource(R.drawable.icon_diviner_live)
				holder.getPriceText().text = activity?.getString(R.string.living)
				holder.getPriceText().setTextColor(ContextCompat.getColor(requireContext(), R.color.white_al_70))
				holder.getDiamondText().visibility = View.GONE
			}
		}
		// good_evaluate_count is inserted into the talent_good_evaluate format string.
		holder.getCountText().text = String.format(activity?.getString(R.string.talent_good_evaluate) ?: "", entity.good_evaluate_count)
		bindAudioState(holder,entity)
		// 呼叫事件
		holder.getActionIcon().setOnClickListener { v: View? ->
			if (!TextUtils.isEmpty(entity.uri)) {
				// A non-empty uri takes priority over starting a voice call.
				AppUtils.openUri(activity, entity.uri, "$source...list")
			} else {
				startVoiceCall(entity)
			}
		}
		// 列表: 详情
		holder.itemView.setOnClickListener { view: View? -> this@DivinerListFragment.openHomepage(entity.uid) }
	}

	/**
	 * 绑定音频区域：
	 * - 根据 audio.playState 显示播放态与动画
	 * - 点击切换播放/暂停/停止
	 */
	@SuppressLint("SetTextI18n")
	private fun bindAudioState(holder: DivinerViewHolder, entity: RecommendEntity) {
		val audio = entity.audio
		// Entries without audio hide the area with INVISIBLE, so it keeps its space in the row.
		if (audio == null) {
			holder.getAudioLayout().visibility = View.INVISIBLE
			return
		}
		holder.getAudioLayout().visibility = View.VISIBLE
		// audioMins is shown with an s suffix, so 15 shows as 15s.
		holder.getDurationText().text = "${audio.audioMins}s"
		// Binding replays the stored state: 1 and 2 call playAudio, which returns at once while
		// the player is playing; 2 also restarts the icon animation, 3 pauses and 4 stops.
		when (audio.playState) {
			1 -> playAudio(audio)
			2 -> {
				playAudio(audio)
				startAudioAnimation(audio, holder.getAudioIcon())
			}
			3 -> pauseAudio(audio, holder.getAudioIcon())
			4 -> stopAudioPlayback(audio, holder.getAudioIcon())
		}
		holder.getAudioLayout().setOnClickListener { view: View? ->
			ServiceCreator().service.patchListenAudio(AudioBody(entity.uid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(AudioRequestCallback())
			// With no current clip the tap starts playback; with a different clip, the old one is
			// reset through its stored holder first; a tap on the same clip keeps its state and is
			// toggled below.
			if (currentAudio == null) {
				audio.playState = 1
			} else {
				if (this@DivinerListFragment.currentAudio!!.audioUrl != audio.audioUrl) {
					audio.playState = 1
					if (this@DivinerListFragment.currentHolder != null) {
						this@DivinerListFragment.resetAudio(this@DivinerListFragment.currentAudio!!, this@DivinerListFragment.currentHolder!!)
					}
				}
			}
			// Stored only after the old clip is reset, so the next tap on another row can reset
			// this one.
			this@DivinerListFragment.currentHolder = holder
			this@DivinerListFragment.currentAudio = audio
			val audioUrl = audio.audioUrl
			if (!TextUtils.isEmpty(audioUrl)) {
				// Actions by state: 1 plays, 2 pauses, and 3 or 4 play again with the animation; a
				// paused clip with progress above 0 resumes from playPosition.
				when (audio.playState) {
					// 开始播放
					1 -> this@DivinerListFragment.playAudio(audio)
					// 暂停
					2 -> this@DivinerListFragment.pauseAudio(audio, holder.getAudioIcon())
					// 3暂停 4停止播放
					3, 4 -> {
						this@DivinerListFragment.playAudio(audio)
						this@DivinerListFragment.startAudioAnimation(audio, holder.getAudioIcon())
					}
				}
			}
		}
	}

	/**
	 * Tag sent along with opened uris and the voice screen, with suffixes such as ...list and
	 * ...banner.
	 */
	private var source = "diviner"

	/**
	 * 打开达人主页：
	 * - 跳转至 homepage 并传入 uid
	 */
	private fun openHomepage(uid: String) {
		// The homepage uri is the scheme resource, a homepage path and the uid encoded by
		// AppUtils.encodeParams.
		val params = HashMap<String, String>()
		params["uid"] = uid
		AppUtils.openUri(activity,
				activity?.getString(R.string.scheme) + "://homepage?intent=" + AppUtils.encodeParams(params), source)
	}

	/**
	 * 开始播放音频：
	 * - 设置 MediaPlayer 数据源与播放位置
	 */
	private var mediaPlayer: MediaPlayer? = null
	/**
	 * Frame animation of the most recently started icon; stopAnimation acts only on this one.
	 */
	private var animDrawable: AnimationDrawable? = null
	private var currentAudio: CommentAudioEntity? = null
	private var currentHolder: DivinerViewHolder? = null
	private val requestCode = 1
	/**
	 * Main-thread handler for progress polling; cancelProgressUpdates clears all of its pending
	 * callbacks.
	 */
	private var handler: Handler = Handler(Looper.getMainLooper())

	private fun playAudio(audioEntity: CommentAudioEntity) {
		currentAudio = audioEntity
		// One player is created lazily and reused for every clip.
		if (mediaPlayer == null) mediaPlayer = MediaPlayer()
		try {
			// While anything is playing nothing changes; a different clip is reset by resetAudio
			// before this call.
			if (mediaPlayer!!.isPlaying) return
			mediaPlayer!!.seekTo(currentAudio!!.playPosition)
			// A clip with progress above 0 was paused partway, so it resumes from playPosition
			// without loading again.
			if (audioEntity.progress > 0) {
				mediaPlayer!!.start()
				audioEntity.playState = 2
				refreshAdapter()
				return
			}
			// A fresh load resets the player, sets the url and prepares asynchronously; playback
			// and state 2 follow in the prepared listener.
			mediaPlayer!!.reset()
			mediaPlayer!!.setDataSource(audioEntity.audioUrl)
			mediaPlayer!!.prepareAsync()
			audioEntity.progress = 0f
			audioEntity.playPosition = 0
			audioEntity.playState = 1
			// Player errors reset it and mark the clip stopped; returning true tells MediaPlayer
			// the error was handled.
			mediaPlayer!!.setOnErrorListener { mp: MediaPlayer, _, _ ->
				mp.reset()
				stopAudioPlayback(audioEntity, null)
				true
			}
			mediaPlayer!!.setOnPreparedListener { mp: MediaPlayer ->
				mp.start() // 开始播放
				audioEntity.playState = 2
				refreshAdapter()
			}
		} catch (e: Exception) {
			// Any exception from the player calls resets it and marks the clip stopped.
			mediaPlayer?.reset()
			stopAudioPlayback(audioEntity, null)
		}
	}

	/**
	 * 暂停播放音频：
	 * - 保持播放位置，停止动画并更新状态
	 */
	private fun pauseAudio(audioEntity: CommentAudioEntity, ivAudio: ImageView?) {
		// Acts only while playing, so a call on an idle player leaves playState unchanged.
		if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
			currentAudio = audioEntity
			mediaPlayer!!.pause()
			// The animation is stopped only when an icon is passed; onPause passes null.
			if (ivAudio != null) stopAnimation()
			cancelProgressUpdates()
			audioEntity.playState = 3
			refreshAdapter()
		}
	}

	/**
	 * 停止播放并重置 UI：
	 * - 重置音频进度与位置
	 */
	private fun resetAudio(audioEntity: CommentAudioEntity, holder: DivinerViewHolder) {
		// Clears the player, then marks the old clip stopped and zeroes its progress, so playing
		// it again loads from the start.
		if (mediaPlayer != null) mediaPlayer!!.reset()
		if (mediaPlayer != null) mediaPlayer!!.stop()
		stopAudioPlayback(audioEntity,holder.getAudioIcon())
		audioEntity.progress = 0f
		audioEntity.playPosition = 0
		cancelProgressUpdates()
	}

	/**
	 * 开启音频图标的帧动画：
	 * - 通过 AnimationDrawable 播放 帧动画
	 * - 周期性更新进度与播放位置，完成后结束动画
	 */
	private fun startAudioAnimation(audioEntity: CommentAudioEntity, ivAudio: ImageView) {
		// The icon is switched to the animated drawable on each call, but polling starts only if
		// that animation was not already running.
		ivAudio.setImageResource(R.drawable.anim_chat_audio)
		val anim = ivAudio.drawable as AnimationDrawable
		this.animDrawable = anim
		if (!animDrawable!!.isRunning) {
			animDrawable!!.start()
			scheduleProgressUpdate(audioEntity,ivAudio)
		}
	}

	private fun scheduleProgressUpdate(audioEntity: CommentAudioEntity,ivAudio: ImageView) {
		currentAudio = audioEntity
		// Polls every 100 ms on the main thread.
		handler.postDelayed({ updateProgress(this,audioEntity,ivAudio) }, 100)
	}

	private fun updateProgress(diviner: DivinerListFragment, audioEntity: CommentAudioEntity, ivAudio: ImageView) {
		// Polling stops when the player reports no duration.
		if (mediaPlayer!!.duration == 0) return
		// progress scales the position to a 0 to 146 range: at 5000 ms of 10000 ms it is 73.
		audioEntity.progress = (diviner.mediaPlayer!!.currentPosition * 146f) / diviner.mediaPlayer!!.duration
		audioEntity.playPosition = diviner.mediaPlayer!!.currentPosition
		val duration = diviner.mediaPlayer!!.duration / 1000
		val position = diviner.mediaPlayer!!.currentPosition / 1000
		// End of clip is taken as a stopped player whose whole-second position is within 1 of the
		// duration, e.g. 9 s of 10 s; the clip is then stopped and rewound.
		if (duration > 0 && position > 0 && !mediaPlayer!!.isPlaying && abs(duration - position) <= 1) {
			stopAudioPlayback(audioEntity,ivAudio)
			audioEntity.progress = 0f
			audioEntity.playPosition = 0
			return
		}
		// Otherwise it reschedules itself, so polling continues until it is cancelled.
		scheduleProgressUpdate(audioEntity,ivAudio)
	}

	/**
	 * 停止播放：
	 * - 关闭动画并更新状态
	 */
	private fun stopAudioPlayback(audioEntity: CommentAudioEntity, ivAudio: ImageView?) {
		// Returns early when the clip is already in state 4.
		if (audioEntity.playState == 4) return
		currentAudio = audioEntity
		if (ivAudio != null) stopAnimation()
		// Cancels every pending handler callback, not only this clip's.
		cancelProgressUpdates()
		audioEntity.playState = 4
		refreshAdapter()
	}

	/**
	 * 取消未执行的进度回调任务
	 */
	private fun cancelProgressUpdates() {
		try {
			// Passing null removes every pending callback and message on handler.
			handler.removeCallbacksAndMessages(null)
		} catch (ignored: Exception) {
		}
	}

	/**
	 * 停止音频图标动画
	 */
	private fun stopAnimation() {
		// Returns the icon to its first frame before stopping the animation.
		animDrawable?.selectDrawable(0)
		animDrawable?.stop()
	}

	/**
	 * 生命周期：页面暂停时暂停当前播放音频
	 */
	override fun onPause() {
		super.onPause()
		if (currentAudio != null) {
			// Progress polling is cancelled, but the icon animation keeps running because no icon
			// is passed.
			pauseAudio(currentAudio!!, null)
		}
	}

	/**
	 * 生命周期：页面销毁时释放音频与定时器资源
	 */
	override fun onDestroy() {
		super.onDestroy()
		if (mediaPlayer != null) {
			// The player is stopped and released before the current clip is marked stopped.
			mediaPlayer!!.stop()
			mediaPlayer!!.release()
		}
		if (currentAudio != null) {
			stopAudioPlayback(currentAudio!!,null)
		}
	}

	/**
	 * Discards every result of the listen report sent on each audio tap.
	 */
	class AudioRequestCallback : BaseObserver<JsonObject>() {
		override fun showLoading() {}
		override fun onSuccess(response: JsonObject) {}
		override fun onApiError(e: ApiException) {}
	}

	/**
	 * Looks up each row view once at creation; bindItem and bindAudioState reach them through the
	 * getters.
	 */
	class DivinerViewHolder(itemView: View) : IViewHolder(itemView) {
		private val audioLayoutView: LinearLayout = itemView.findViewById(R.id.audioLayout)
		private val nameView: TextView = itemView.findViewById(R.id.tv_name)
		/**
		 * Status dot whose background bindItem sets by status.
		 */
		private val dotView: View = itemView.findViewById(R.id.view)
		private val statusView: TextView = itemView.findViewById(R.id.tv_status)
		private val countView: TextView = itemView.findViewById(R.id.tv_count)
		private val audioIconView: ImageView = itemView.findViewById(R.id.iv_audio)
		private val durationView: TextView = itemView.findViewById(R.id.tv_duration)
		private val avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
		private val priceView: TextView = itemView.findViewById(R.id.tv_price)
		private val diamondView: TextView = itemView.findViewById(R.id.tvDiamond)
		private val descView: TextView = itemView.findViewById(R.id.tv_desc)
		private val actionView: ImageView = itemView.findViewById(R.id.iv_action)

		fun getAudioLayout(): LinearLayout = audioLayoutView
		fun getAudioIcon(): ImageView = audioIconView
		fun getAvatar(): CircleImageView = avatarView
		fun getActionIcon(): ImageView = actionView
		fun getCountText(): TextView = countView
		fun getDescText(): TextView = descView
		fun getDiamondText(): TextView = diamondView
		fun getDurationText(): TextView = durationView
		fun getNameText(): TextView = nameView
		fun getPriceText(): TextView = priceView
		fun getStatusText(): TextView = statusView
		fun getStatusDot(): View = dotView

	}

}
