/*
 * List view with a pull-down header that starts a refresh. Touch events move refreshState through
 * 3 (idle, header hidden by negative top padding), 1 (pulling), 0 (pulled far enough) and 2
 * (refreshing). updateHeaderState then sets the padding, arrow, progress bar and tip text for the
 * new state. Releasing in state 0 calls fetchMessages, which hands off to the refresh listener or
 * loads system messages itself. The header stays open until onRefreshComplete sets state 3. The
 * view is its own scroll listener, so it can track the first visible item, and it forwards scroll
 * events to scrollListener.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.AbsListView
import android.widget.AbsListView.OnScrollListener
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.BaseActivityCallback
import com.evlarix.Interlocution.activity.SystemMessageActivity
import com.evlarix.Interlocution.activity.SystemMessageLoadCallback
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory as RxCallAdapterFactory
import app.api.ApiClient
import app.api.ApiService
import retrofit2.converter.gson.GsonConverterFactory as GsonConverter
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as MainThreadSchedulers

open class PullRefreshListView : ListView, OnScrollListener {
    /**
     * True from the moment a touch at the list top starts being tracked until ACTION_UP.
     * ACTION_MOVE changes the state only while this is set.
     */
    private var pulling = false
    val headerView: LinearLayout
    val arrowImageView: ImageView
    val progressBar: ProgressBar
    val tipsTextView: TextView
    /**
     * Measured once in the constructor. It is both the hidden offset (padding -headerHeight) and
     * the pull threshold, which is compared against finger travel divided by 3.
     */
    private val headerHeight: Int

    /**
     * Y of the touch where tracking began. Every move measures its distance from here.
     */
    private var startY = 0
    /**
     * Public state code, starting at 3. States 2 and 4 both block touch-driven changes, so while
     * either is set, only onRefreshComplete or a direct write changes it.
     */
    @JvmField var refreshState = 0
    var scrollListener: OnScrollListener? = null
    private var refreshListener: OnRefreshListener? = null
    /**
     * Pull handling in onTouchEvent stays off until setonRefreshListener is called.
     */
    private var refreshEnabled = false
    private val flipUpAnimation: RotateAnimation
    private val flipDownAnimation: RotateAnimation

    /**
     * Set when the pull passes the threshold, so that dropping back to state 1 plays the down flip
     * once. It is cleared by that flip and on release.
     */
    private var flipPending = false
    /**
     * Updated from onScroll. It counts header rows too, so 0 means the topmost header row is
     * visible.
     */
    private var firstVisibleItem:Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView)
        val emptyHeaderHeight = ta.getDimensionPixelSize(R.styleable.PullRefreshListView_emptyHeaderHeight, 0)
        ta.recycle()
        cacheColorHint = context.resources.getColor(R.color.transparent)
        val inflater = LayoutInflater.from(context)
        this.headerView =
            inflater.inflate(R.layout.pull_refresh_listview_header_second, null as ViewGroup?) as LinearLayout

        this.arrowImageView = headerView.findViewById<ImageView>(R.id.head_arrowImageView)
        arrowImageView.setMinimumWidth(70)
        arrowImageView.setMinimumHeight(50)
        this.progressBar = headerView.findViewById<ProgressBar>(R.id.head_progressBar)
        this.tipsTextView = headerView.findViewById<TextView>(R.id.head_tipsTextView)

        // An inflated view with a null parent has no layout params, so a match-parent,
        // wrap-content set is used for measuring.
        var params = headerView.layoutParams
        params = params ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidth = ViewGroup.getChildMeasureSpec(0, 0, params.width)
        val childHeightSpec = params.height

        headerView.measure(
            childWidth,
            if (childHeightSpec > 0) {
                // Without a fixed height the header is measured at its natural height.
                MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }
        )

        headerHeight = headerView.measuredHeight
        this.headerView.measuredWidth
        // Hides the header by shifting it up by its full height. State 3 in updateHeaderState
        // restores this same padding.
        headerView.setPadding(0, headerHeight * -1, 0, 0)
        headerView.invalidate()

        // Optional blank, non-selectable spacer. It is added before the refresh header, so it sits
        // above it.
        if (emptyHeaderHeight != 0) {
            val emptyTextView = TextView(context)
            emptyTextView.height = emptyHeaderHeight
            this.addHeaderView(emptyTextView, null as Any?, false)
        }

        this.addHeaderView(headerView, null as Any?, false)
        // Registering itself is what keeps firstVisibleItem current. Others should use
        // addScrollListener, because setOnScrollListener would replace this view and stop that
        // tracking.
        setOnScrollListener(this)
        // Turns the arrow from 0 to -180 degrees around its center in 250 ms and holds the end
        // position. flipDownAnimation turns it back in 200 ms.
        flipUpAnimation = RotateAnimation(
            0.0f,
            -180.0f,
            1,  //相对于自己本身
            0.5f,  //以自己中轴线延伸
            1,
            0.5f
        )

        flipUpAnimation.setInterpolator(LinearInterpolator() as Interpolator?)
        flipUpAnimation.setDuration(250L)
        flipUpAnimation.setFillAfter(true)  //保持动画在结束时的位置效果
        flipDownAnimation = RotateAnimation(
            -180.0f,
            0.0f,
            1,  //相对于自己本身
            0.5f,  //以自己中轴线延伸
            1,
            0.5f
        )

        flipDownAnimation.setInterpolator(LinearInterpolator() as Interpolator?)
        flipDownAnimation.setDuration(200L)
        flipDownAnimation.setFillAfter(true)
        refreshState = 3
        refreshEnabled = false
    }

    /**
     * Applies the visuals for the current refreshState. Values outside 0..3 change nothing.
     */
    fun updateHeaderState() {
        when (refreshState) {
            0 -> {
                arrowImageView.setVisibility(View.VISIBLE)
                progressBar.setVisibility(View.GONE)
                tipsTextView.setVisibility(View.VISIBLE)

                arrowImageView.clearAnimation()
                arrowImageView.startAnimation(flipUpAnimation) //开始翻上图片
                tipsTextView.text = "松手即可刷新..."
            }

            1 -> {
                progressBar.setVisibility(View.GONE)

                tipsTextView.visibility = VISIBLE
                arrowImageView.clearAnimation()
                arrowImageView.visibility = View.VISIBLE

                // Only a return from state 0 has a flipped arrow to turn back, so a pull that
                // never reached the threshold shows no animation.
                if (this.flipPending) {
                    this.flipPending = false
                    arrowImageView.clearAnimation()

                    arrowImageView.startAnimation(flipDownAnimation) //开始翻下图片
                }

                tipsTextView.setText("下拉可以刷新...")
            }

            2 -> {
                // Zero padding shows the whole header while loading.
                headerView.setPadding(0, 0, 0, 0)

                progressBar.visibility = VISIBLE

                arrowImageView.clearAnimation()
                arrowImageView.visibility = View.GONE
                tipsTextView.setText("正在获取新内容...")
            }

            3 -> {
                headerView.setPadding(0, headerHeight * -1, 0, 0)

                progressBar.setVisibility(View.GONE)
                arrowImageView.clearAnimation()
                arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow)
                tipsTextView.setText("刷新完毕！")
            }
        }
    }

    /**
     * Besides storing the listener, this turns on pull handling.
     */
    fun setonRefreshListener(listener:OnRefreshListener) {
        refreshListener = listener
        refreshEnabled = true
    }

    override fun onScroll(view: AbsListView,
                          firstVisibleItem: Int,
                          visibleItemCount: Int,
                          totalItemCount: Int) {
        this.firstVisibleItem = firstVisibleItem
        if (scrollListener != null) {
            scrollListener!!.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollListener != null) {
            scrollListener!!.onScrollStateChanged(view, scrollState)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (refreshEnabled) {
            when (event.action) {
                // A press starts tracking only when the list is at its top. Otherwise ACTION_MOVE
                // can start tracking later, once the top is reached.
                MotionEvent.ACTION_DOWN -> if (firstVisibleItem == 0 && !pulling) {
                        pulling = true
                        startY = event.y.toInt()
                    }
                MotionEvent.ACTION_UP -> {
                    // Releasing in state 1 cancels and hides the header, and releasing in state 0
                    // starts loading. In states 2 and 4 the header is left as it is.
                    if (refreshState != 2 && refreshState != 4) {
                        if (refreshState == 1) {
                            refreshState = 3
                            updateHeaderState()
                        }
                        if (refreshState == 0) {
                            refreshState = 2
                            updateHeaderState()
                            fetchMessages()
                        }
                    }
                    pulling = false
                    flipPending = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentY = event.y.toInt()
                    if (!pulling && firstVisibleItem == 0) {
                        pulling = true
                        startY = currentY
                    }
                    if (refreshState != 2 && pulling && refreshState != 4) {
                        if (refreshState == 0) {
                            // Keeps the list pinned to its first row while the header is being
                            // pulled.
                            setSelection(0)
                            // Finger travel is divided by 3. Example with headerHeight 60: moving
                            // 120 px gives 40, which is below 60, so the state is 1. At 180 px the
                            // result is 60, so the state becomes 0. Moving back to or above startY
                            // returns to state 3.
                            if ((currentY - startY) / 3 < headerHeight && currentY - startY > 0) {
                                refreshState = 1
                                updateHeaderState()
                            } else if (currentY - startY <= 0) {
                                refreshState = 3
                                updateHeaderState()
                            }
                        }

                        if (refreshState == 1) {
                            setSelection(0)
                            if ((currentY - startY) / 3 >= headerHeight) {
                                refreshState = 0
                                flipPending = true
                                updateHeaderState()
                            } else if (currentY - startY <= 0) {
                                refreshState = 3
                                updateHeaderState()
                            }
                        }

                        // These checks run in sequence, so one move event can pass through several
                        // of them. For example, 3 becomes 1 here and the padding below is set in
                        // the same event.
                        if (refreshState == 3 && currentY - startY > 0) {
                            refreshState = 1
                            updateHeaderState()
                        }

                        if (refreshState == 1) {
                            // The header top follows one third of the travel. With headerHeight
                            // 60, a 120 px move gives padding -20, so 40 px of the header show. In
                            // state 0 the padding is zero or positive, which pushes the header
                            // further down.
                            headerView.setPadding(0, (currentY - startY) / 3 + headerHeight * -1, 0, 0)
                        }

                        if (refreshState == 0) {
                            headerView.setPadding(0, (currentY - startY) / 3 - headerHeight, 0, 0)
                        }
                    }
                }
            }
        }

        // The event always reaches ListView too, so the list keeps scrolling during a pull.
        return super.onTouchEvent(event)
    }

    fun setAdapter(adapter: BaseAdapter) {
        super.setAdapter(adapter)
    }

    /**
     * Listeners that are not a BaseActivityCallback just get onRefresh. Otherwise the listener's
     * activity must be a SystemMessageActivity. Its filter text and message list are reset, and a
     * request for 15 system messages runs on the io scheduler. The result is delivered on the main
     * thread to SystemMessageLoadCallback. With no listener, nothing loads and the header stays in
     * state 2.
     */
    fun fetchMessages() {
        val rl = refreshListener
        // The older system-message screen (top-level SystemMessageActivity) loads through its own listener.
        if (rl != null && rl !is BaseActivityCallback) return rl.onRefresh()
        if (rl != null) {
            val activity = (rl as BaseActivityCallback).activity as SystemMessageActivity
            activity.filterText = ""
            activity.messages.clear()
            val id = activity.filterText
            val params = HashMap<String, Any>().apply {
                if (TextUtils.isEmpty(id).not()) {
                    put("since_id", id!!)
                }
                put("num", 15.toString())
            }

            // A new Retrofit instance is built for each load from the shared client's OkHttp
            // client, Gson and base URL.
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverter.create(apiClient.gson))
                .addCallAdapterFactory(RxCallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getSysMessages(params)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(SystemMessageLoadCallback(activity))
        }

    }

    /** Shows the refreshing header and loads (the older screen's first load). */
    fun refresh() {
        refreshState = 2
        updateHeaderState()
        fetchMessages()
    }

    /** Hides the header once a load has ended. */
    fun onRefreshComplete() {
        refreshState = 3
        updateHeaderState()
    }

    fun addScrollListener(listener: OnScrollListener) {
        scrollListener = listener
    }

    /**
     * onRefresh has an empty default body, so an implementation may leave it out.
     */
    interface OnRefreshListener {
        fun onRefresh() {}
    }
}
