/*
 * Shows a paginated, pull-to-refresh list of diviners from the server, with a header holding a
 * banner and a horizontal filter row, and lets each row play a short audio clip. Loading runs as a
 * chain: initData or onRefresh calls loadPostTypes, its success calls loadDiviners, and each
 * successful page calls loadBanner; load-more calls only loadDiviners with the next page. One
 * MediaPlayer is shared by all rows, and currentAudio and currentHolder track the clip last
 * touched. Each clip's playState (1 preparing, 2 playing, 3 paused, 4 stopped) drives both the
 * player calls and how its row is redrawn on the next full rebind.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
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

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ConsultRecommendResp
import com.evlarix.Interlocution.api.NotifyBannerResp
import com.evlarix.Interlocution.api.PostTypeResp
import com.evlarix.Interlocution.api.parser.ChatFilterParser
import com.evlarix.Interlocution.api.parser.ConsultRecommendParser
import com.evlarix.Interlocution.api.parser.NotifyBannerParser
import com.evlarix.Interlocution.entity.AudioBody
import com.evlarix.Interlocution.entity.CommentAudioEntity
import com.evlarix.Interlocution.entity.PostTypeEntity
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager

import de.hdodenhof.circleimageview.CircleImageView

import banner.BannerBuilder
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
import adapter.TypeFilterAdapter
import databinding.DivinerListBinding

/**
 * Registered with the list view as both its refresh and its load-more listener in
 * setupRecyclerView.
 */
class DivinerListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private lateinit var binding: DivinerListBinding
    private var footerView: FavouriteLoadFooterView? = null
    private var headerView: View? = null
    private var bannerLayout: LinearLayout? = null
    private var headerItemLayout: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: DivinerListAdapter? = null
    private var typeAdapter: TypeFilterAdapter? = null
    private var bannerHelper: BannerDisplay? = null
    /**
     * Created lazily by playAudio and reused for every clip; resetAudio resets it when the user
     * switches clips.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var audioAnimation: AnimationDrawable? = null
    /**
     * Clip and row last acted on; bindAudio uses them to stop and rewind the old row when a
     * different clip is tapped.
     */
    private var currentAudio: CommentAudioEntity? = null
    private var currentHolder: DiverListItemHolder? = null
    /**
     * Used only for the 100 ms progress polling, so cancelProgressUpdates can clear all of its
     * callbacks at once.
     */
    private val handler = Handler()
    /**
     * Zero-based page sent to the server; onLoadMore raises it and a failed load-more lowers it
     * again.
     */
    private var page = 0
    private var pageSize = 10
    /**
     * A value of -1 leaves the matching filter out of the request; price is sent only when above
     * 0.
     */
    private var specialty = -1
    private var evaluate = -1
    private var identity = -1
    private var price = 0
    /**
     * Index into postTypes of the filter entry whose fields loadDiviners copies into the four
     * filter values.
     */
    private var postTypeIndex = 0
    private var postTypes: ArrayList<PostTypeEntity>? = null
    private val requestCode = 1
    private var sourceTag = "diviner"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DivinerListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initData()
    }

    /**
     * Restarts at the first page and refetches the filters first, because loadDiviners only runs
     * after the filter request succeeds.
     */
    override fun onRefresh() {
        page = 0
        loadPostTypes()
    }

    /**
     * After the player is released, stopAudio cancels any pending progress callback, unless the
     * clip is already in state 4.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.apply {
            stop()
            release()
        }
        currentAudio?.let {
            stopAudio(it, null)
        }
    }

    /**
     * pauseAudio acts only while the player is actually playing, so a paused or unprepared clip is
     * left alone.
     */
    override fun onPause() {
        super.onPause()
        currentAudio?.let {
            pauseAudio(it, null)
        }
    }

    /**
     * The page is advanced only when the footer's canRetry reports true; onApiError rolls it back
     * if this request fails.
     */
    override fun onLoadMore() {
        if (footerView!!.canRetry()) {
            footerView!!.status = FavouriteLoadFooterView.Status.LOADING
            page++
            loadDiviners()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun initViews() {
        setupRecyclerView()
        initHeader()
    }

    @SuppressLint("StringFormatMatches")
    private fun bindItem(holder: DiverListItemHolder, entity: ConsultRecommendResp.RecommendEntity) {
        Glide.with(this)
            .load(entity.avatar)
            .centerCrop()
            .placeholder(R.drawable.default_avatar)
            .into(holder.getAvatar())
        holder.getNameText().text = entity.nickname
        holder.getDescText().text = entity.introduce
        holder.getPriceText().text = Html.fromHtml("" + entity.price).toString()
        holder.getPriceText().setTextColor(ContextCompat.getColor(this, R.color.white_al_70))
        when (entity.status) {
            1 -> {
                holder.getDotView().setBackgroundResource(R.drawable.shape_green_dot)
                holder.getStatusText().text = resources.getString(R.string.online)
                holder.getActionIcon().setImageResource(R.drawable.icon_diviner_chat)
                holder.getPriceText().text = entity.price.toString()
                holder.getDiamondText().visibility = View.VISIBLE
            }
            0 -> {
                holder.getDotView().setBackgroundResource(R.drawable.shape_yellow_dot)
                holder.getStatusText().text = resources.getString(R.string.busy)
                holder.getActionIcon().setImageResource(R.drawable.icon_busy_chat)
                holder.getPriceText().text = resources.getString(R.string.private_chat)
                holder.getPriceText().setTextColor(ContextCompat.getColor(this, R.color.white_al_70))
                holder.getDiamondText().visibility = View.GONE
            }
            2 -> {
                holder.getDotView().setBackgroundResource(R.drawable.shape_green_dot)
                holder.getStatusText().text = resources.getString(R.string.online)
                holder.getActionIcon().setImageResource(R.drawable.icon_diviner_live)
                holder.getPriceText().text = resources.getString(R.string.living)
                holder.getPriceText().setTextColor(ContextCompat.getColor(this, R.color.white_al_70))
                holder.getDiamondText().visibility = View.GONE
            }
        }
        // The good-evaluation count is formatted into the talent_good_evaluate string resource.
        holder.getCountText().text = String.format(
            resources.getString(R.string.talent_good_evaluate),
            entity.good_evaluate_count
        )
        bindAudio(holder, entity)
        // Listeners are set again on every bind so they capture this row's entity rather than one
        // from a recycled holder; a non-empty uri takes precedence over a voice call.
        holder.getActionIcon().setOnClickListener {
            if (!TextUtils.isEmpty(entity.uri)) {
                AppUtils.openUri(this, entity.uri, "$sourceTag...list")
            } else {
                startCall(entity)
            }
        }
        holder.itemView.setOnClickListener {
            openHomepage(entity.uid)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindAudio(
        holder: DiverListItemHolder,
        entity: ConsultRecommendResp.RecommendEntity
    ) {
        val audio = entity.audio ?: run {
            holder.getAudioLayout().visibility = View.INVISIBLE
            return
        }
        
        holder.getAudioLayout().visibility = View.VISIBLE
        holder.getDurationText().text = "${audio.audioMins}s"
        
        when (audio.playState) {
            1 -> playAudio(audio)
            2 -> {
                playAudio(audio)
                startAnimation(audio, holder.getAudioIcon())
            }
            3 -> pauseAudio(audio, holder.getAudioIcon())
            4 -> stopAudio(audio, holder.getAudioIcon())
        }
        
        // Each tap reports the listen to the server and ignores the reply. Trace for a new clip:
        // state 1 leads playAudio to prepare it, the prepared listener sets 2 and rebinds, and the
        // rebind starts the animation. A second tap finds 2 and pauses the clip, setting 3. A
        // third tap finds 3, so playAudio seeks to the saved position and resumes.
        holder.getAudioLayout().setOnClickListener {
            ServiceCreator().service.patchListenAudio(AudioBody(entity.uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyCallback())
            
            // Tapping the clip that is already current keeps its state, so the branch below
            // toggles it between playing and paused.
            if (currentAudio == null) {
                audio.playState = 1
            } else if (currentAudio?.audioUrl != audio.audioUrl) {
                audio.playState = 1
                // Stops the previously active row and clears its saved position before this clip
                // takes over the player.
                currentHolder?.let { resetAudio(currentAudio!!, it) }
            }
            
            currentHolder = holder
            currentAudio = audio
            
            if (!TextUtils.isEmpty(audio.audioUrl)) {
                when (audio.playState) {
                    1 -> playAudio(audio)
                    2 -> pauseAudio(audio, holder.getAudioIcon())
                    3, 4 -> {
                        playAudio(audio)
                        startAnimation(audio, holder.getAudioIcon())
                    }
                }
            }
        }
    }

    /**
     * The view only decides whether the shared animation is stopped. State 3 keeps the progress
     * and position, so a later playAudio resumes the clip.
     */
    private fun pauseAudio(p: CommentAudioEntity, view: ImageView?) {
        mediaPlayer?.let {
            if (it.isPlaying) {
                currentAudio = p
                it.pause()
                view?.let {
                    stopAnimation()
                }
                cancelProgressUpdates()
                p.playState = 3
                notifyAdapterChanged()
            }
        }
    }

    /**
     * Passing null removes every pending callback and message on the handler, which ends the
     * polling loop.
     */
    private fun cancelProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {}
    }

    /**
     * The banner height is the screen width minus 40 dp, times the server's rate. Example: a 1080
     * px screen with 40 dp at 120 px and a rate of 0.4 gives 960 × 0.4 = 384 px. An empty item
     * list hides the banner area instead.
     */
    private fun showBanner(resp: NotifyBannerResp) {
        if (resp.items.size > 0) {
            bannerLayout!!.visibility = View.VISIBLE
            val bannerBuilder = BannerBuilder().BannerOptions()
            val height = (getScreenWidth() - AppUtils.dp2px(
                bannerPager!!.context,
                40f
            )) * resp.rate
            bannerBuilder.setHeight(height.toInt())
            bannerBuilder.setItems(resp.items)
            // A new BannerDisplay is created on every call, and loadBanner runs after every
            // successful page load.
            bannerHelper = BannerDisplay(this, false)
            bannerHelper!!.setSource("$sourceTag...banner")
            bannerHelper!!.show(
                0,
                bannerLayout,
                bannerPager,
                indicatorLayout,
                bannerBuilder
            )
        } else {
            bannerLayout!!.visibility = View.GONE
        }
    }
    /**
     * Does nothing while the player is already playing. A progress above 0 means the clip was
     * played partway, so it seeks to the saved playPosition and resumes at once. Otherwise it
     * resets the player, prepares the clip asynchronously from audioUrl and leaves it in state 1
     * until the prepared listener starts playback and sets state 2. Exceptions from player calls
     * are caught and dropped.
     */
    private fun playAudio(p: CommentAudioEntity) {
        currentAudio = p
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            if (!mediaPlayer!!.isPlaying) {
                if (p.progress > 0) {
                    mediaPlayer!!.seekTo(currentAudio!!.playPosition)
                    mediaPlayer!!.start()
                    p.playState = 2
                    notifyAdapterChanged()
                } else {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(p.audioUrl)
                    mediaPlayer!!.prepareAsync()
                    p.progress = 0F
                    p.playPosition = 0
                    p.playState = 1
                    mediaPlayer!!.setOnPreparedListener { mp ->
                        mp.start()
                        p.playState = 2
                        notifyAdapterChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces the icon with the animated drawable and casts it to AnimationDrawable. The
     * animation and progress polling start only when that drawable is not already running.
     */
    private fun startAnimation(entity: CommentAudioEntity, view: ImageView) {
        view.setImageResource(R.drawable.anim_chat_audio)
        audioAnimation = view.drawable as AnimationDrawable
        if (!audioAnimation!!.isRunning) {
            audioAnimation!!.start()
            scheduleProgress(entity, view)
        }
    }

    /**
     * Stops and resets the shared player and marks the old clip stopped. It zeroes the clip's
     * progress so its next play goes through the prepare path from the start.
     */
    private fun resetAudio(entity: CommentAudioEntity, holder: DiverListItemHolder) {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.reset()
        stopAudio(entity, holder.getAudioIcon())
        entity.progress = 0f
        entity.playPosition = 0
        cancelProgressUpdates()
    }

    /**
     * Returns early when the clip is already in state 4, which avoids a needless full rebind. It
     * does not touch the MediaPlayer itself.
     */
    private fun stopAudio(p: CommentAudioEntity, view: ImageView?) {
        if (p.playState == 4) {
            return
        }
        currentAudio = p
        if (null != view) {
            stopAnimation()
        }
        cancelProgressUpdates()
        p.playState = 4
        notifyAdapterChanged()
    }

    private fun stopAnimation() {
        if (null != audioAnimation) {
            // Frame 0 is selected before stopping so the icon rests on its first frame.
            audioAnimation!!.selectDrawable(0)
            audioAnimation!!.stop()
        }
    }

    /**
     * Polls every 100 ms, storing progress on a 0–146 scale and the position in milliseconds.
     * Example: 15,000 ms into a 30,000 ms clip gives 15,000 × 146 / 30,000 = 73. A duration of 0
     * ends the loop without rescheduling.
     */
    private fun scheduleProgress(p: CommentAudioEntity, view: ImageView) {
        currentAudio = p
        handler.postDelayed({
            if (mediaPlayer!!.duration == 0) {
                return@postDelayed
            }
            val progress = mediaPlayer!!.currentPosition * 146f / mediaPlayer!!.duration
            p.progress = progress
            p.playPosition = mediaPlayer!!.currentPosition

            // Whole seconds are used for the end test. Example: a duration of 30,400 ms gives 30,
            // and a stopped position of 29,900 ms gives 29; the difference is 1, so the clip
            // counts as finished and its saved position is cleared.
            val sec = mediaPlayer!!.duration / 1000
            val currentSec = mediaPlayer!!.currentPosition / 1000
            
            // playback has finished when the player stopped within a second of the end
            if (sec > 0 && currentSec > 0 && !mediaPlayer!!.isPlaying && Math.abs(sec - currentSec) <= 1) {
                stopAudio(p, view)
                p.progress = 0F
                p.playPosition = 0
                return@postDelayed
            }
            
            scheduleProgress(p, view)
        }, 100)
    }

    /**
     * The header is inflated and its views looked up only once, but a new filter adapter is set on
     * each call. The header is added only when the list's header container is empty, after
     * clearing any parent it is still attached to.
     */
    private fun initHeader() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_diviner_list, null)
            bannerLayout = headerView?.findViewById(R.id.bannerLayout)
            headerItemLayout = headerView?.findViewById(R.id.itemView)
            bannerPager = headerView?.findViewById(R.id.banner)
            indicatorLayout = headerView?.findViewById(R.id.indicator)
            recyclerView = headerView?.findViewById(R.id.listType)
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = manager
        typeAdapter = TypeFilterAdapter(this)
        recyclerView?.adapter = typeAdapter
        if (binding.recyclerView.headerContainer.childCount == 0) {
            if (headerView!!.parent != null) {
                (headerView!!.parent as LinearLayout).removeAllViews()
            }
            binding.recyclerView.headerContainer.removeAllViews()
            binding.recyclerView.addHeaderView(headerView)
        }
    }

    /**
     * The category and language arguments are fixed; errors are ignored and results are dropped
     * once the activity is finishing.
     */
    private fun loadBanner() {
        ServiceCreator().service.getBanners("chat", "simplified")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {}
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    }
                    val resp = NotifyBannerParser().parse(
                        response.toString()
                    )
                    if (resp != null) {
                        showBanner(resp)
                    }
                }
                override fun onApiError(e: ApiException) {}
            })
    }

    /**
     * Copies the filter fields from postTypes only when the index is in range; otherwise the
     * previous values stay, starting as no filter. All parameters are sent as strings. Example:
     * page 2, logged out, no filters gives scope "2", page "2", limit "10".
     */
    private fun loadDiviners() {
        if (postTypes != null) {
            if (postTypes!!.size > postTypeIndex) {
                specialty = postTypes!![postTypeIndex].specialty
                evaluate = postTypes!![postTypeIndex].evaluate
                identity = postTypes!![postTypeIndex].identity
                price = postTypes!![postTypeIndex].price
            }
        }

        // Scope is 0 for a logged-in account and 2 otherwise.
        val status = if (AccountHelper.isLogin(this)) 0 else 2
        val params = HashMap<String, Any>()
        if (specialty != -1) {
            params["specialty"] = specialty.toString()
        }
        if (evaluate != -1) {
            params["evaluate"] = evaluate.toString()
        }
        if (identity != -1) {
            params["identity"] = identity.toString()
        }
        if (price > 0) {
            params["price"] = price.toString()
        }
        params["scope"] = status.toString()
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()

        ServiceCreator().service.getRecommendList(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                    this@DivinerListActivity.showLoading("")
                }

                override fun onSuccess(response: JsonObject) {
                    hideLoading()
                    if (isFinishing) {
                        return
                    }
                    val resp = ConsultRecommendParser().parse(response.toString())
                    // Ends the pull-to-refresh spinner whatever the result holds.
                    binding.recyclerView.setRefreshing(false)
                    if(adapter != null) {
                        // A non-empty result hides the footer and replaces the list on page 0 or
                        // appends on later pages. An empty result only shows the end footer, so a
                        // refresh that returns nothing leaves the old rows in place.
                        if (resp.items.size > 0) {
                            footerView!!.status = FavouriteLoadFooterView.Status.GONE
                            if(page > 0) {
                                adapter!!.addItems(resp.items)
                            }else{
                                adapter!!.setItems(resp.items)
                            }
                        } else {
                            footerView!!.status = FavouriteLoadFooterView.Status.THE_END
                        }
                    }
                    loadBanner()
                }

                override fun onApiError(e: ApiException) {
                    hideLoading()
                    binding.recyclerView.setRefreshing(false)
                    // Moves back to the failed page so the next load-more asks for it again; page
                    // 0 stays at 0.
                    if (page > 0) {
                        page--
                    }
                    footerView!!.status = FavouriteLoadFooterView.Status.ERROR
                }
            })
    }

    /**
     * On success, a non-empty filter list is stored and shown, while an empty one only hides the
     * row and keeps any earlier postTypes. Either way the diviner list is then loaded. On failure
     * only the refresh spinner stops and no diviners are requested.
     */
    private fun loadPostTypes() {
        ServiceCreator().service.getChatFilters()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {}
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    }
                    val resp: PostTypeResp? = ChatFilterParser().parse(response.toString())
                    if (resp != null) {
                        if (resp.items.size > 0) {
                            recyclerView?.visibility = View.VISIBLE
                            postTypes = resp.items
                            typeAdapter?.setItems(resp.items)
                        } else {
                            recyclerView?.visibility = View.GONE
                        }
                    }
                    loadDiviners()
                }

                override fun onApiError(e: ApiException) {
                    binding.recyclerView.setRefreshing(false)
                }
            })
    }

    private fun openHomepage(uid: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["uid"] = uid
        AppUtils.openUri(
            this,
            "${getString(R.string.scheme)}://homepage?intent=${AppUtils.encodeParams(hashMap)}",
            sourceTag
        )
    }

    /**
     * The intent is built inside the block passed to AppUtils.checkPermission, which decides when
     * it runs. The price is multiplied by 100 and the uid is passed as a string under "account".
     */
    private fun startCall(entity: ConsultRecommendResp.RecommendEntity) {
        AppUtils.checkPermission(this) {
            val jumpIntent = Intent()
            jumpIntent.setClass(this, VoiceActivity::class.java)
            jumpIntent.putExtra("account", "" + entity.uid)
            jumpIntent.putExtra("avatar", entity.avatar)
            jumpIntent.putExtra("price", entity.price * 100)
            jumpIntent.putExtra("name", entity.nickname)
            jumpIntent.putExtra("calltype", 1)
            jumpIntent.putExtra("r", sourceTag + "...list")
            startActivityForResult(jumpIntent, requestCode)
        }
    }

    private fun initData() {
        // Prefixes the source tag with the caller's "r" extra; the tag is then sent with banner,
        // link and call sources.
        sourceTag = intent.getStringExtra("r") + "..." + sourceTag
        page = 0
        loadPostTypes()
    }

    /**
     * Change animations are turned off because playback triggers frequent full rebinds that would
     * otherwise cross-fade rows. The footer comes from the list view's own load-more footer and
     * must be a FavouriteLoadFooterView for the cast.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        binding.recyclerView.setLayoutManager(layoutManager)
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.dip2px(this, 80f)
        )
        binding.recyclerView.setRefreshHeaderView(refreshHeaderView)

        footerView = binding.recyclerView.loadMoreFooterView as FavouriteLoadFooterView
        binding.recyclerView.setOnRefreshListener(this)
        binding.recyclerView.setOnLoadMoreListener(this)

        adapter = DivinerListAdapter()
        binding.recyclerView.setIAdapter(adapter)
    }

    /**
     * An inner class so binding can use the activity's bindItem and audio state. setItems replaces
     * the data and addItems appends it, and both redraw every row.
     */
    inner class DivinerListAdapter : RecyclerView.Adapter<DiverListItemHolder>() {
        private val dataList = ArrayList<ConsultRecommendResp.RecommendEntity>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(items: ArrayList<ConsultRecommendResp.RecommendEntity>) {
            dataList.clear()
            dataList.addAll(items)
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun addItems(items: ArrayList<ConsultRecommendResp.RecommendEntity>) {
            dataList.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiverListItemHolder {
            // Inflating with a null parent drops the item root's XML layout params, so the layout
            // manager supplies its defaults.
            val view: View = View.inflate(this@DivinerListActivity, R.layout.item_diviner_list, null)
            return DiverListItemHolder(view)
        }

        override fun onBindViewHolder(holder: DiverListItemHolder, position: Int) {
            val entity = dataList[position]
            bindItem(holder, entity)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    /**
     * Looks up each row view once per holder, so binding only reads the cached references through
     * the getters.
     */
    class DiverListItemHolder(itemView: View) : IViewHolder(itemView) {
        private val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        private val nameText: TextView = itemView.findViewById(R.id.tv_name)
        private val dotView: View = itemView.findViewById(R.id.view)
        private val statusText: TextView = itemView.findViewById(R.id.tv_status)
        private val countText: TextView = itemView.findViewById(R.id.tv_count)
        private val audioLayout: LinearLayout = itemView.findViewById(R.id.audioLayout)
        private val audioIcon: ImageView = itemView.findViewById(R.id.iv_audio)
        private val durationText: TextView = itemView.findViewById(R.id.tv_duration)
        private val priceText: TextView = itemView.findViewById(R.id.tv_price)
        private val diamondText: TextView = itemView.findViewById(R.id.tvDiamond)
        private val descText: TextView = itemView.findViewById(R.id.tv_desc)
        private val actionIcon: ImageView = itemView.findViewById(R.id.iv_action)

        fun getAvatar(): CircleImageView = avatar

        fun getNameText(): TextView = nameText

        fun getDotView(): View = dotView

        fun getStatusText(): TextView = statusText

        fun getCountText(): TextView = countText

        fun getAudioLayout(): LinearLayout = audioLayout

        fun getAudioIcon(): ImageView = audioIcon

        fun getDurationText(): TextView = durationText

        fun getPriceText(): TextView = priceText

        fun getDiamondText(): TextView = diamondText

        fun getDescText(): TextView = descText

        fun getActionIcon(): ImageView = actionIcon
    }

    /**
     * Ignores every outcome; used for the listen report sent on each audio tap.
     */
    private class EmptyCallback : BaseObserver<JsonObject>() {
        override fun onSuccess(response: JsonObject) {}
        override fun onApiError(e: ApiException) {}
        override fun showLoading() {}
    }
}
