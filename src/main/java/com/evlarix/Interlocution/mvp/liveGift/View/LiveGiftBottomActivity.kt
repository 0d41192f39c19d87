/*
 * Shows a bottom panel of live gifts, loads the gift list over Retrofit and RxJava, and places an
 * order for the chosen gift. onCreate binds the views, reads the launch extras, starts the list
 * request and wires the click and keyboard listeners. onLoaded then marks a default selection and
 * fills the page grid. sendGift orders the selected entry of gifts and either returns the gift at
 * once or opens a billing dialog with request code 1. onActivityResult turns a successful billing
 * result into RESULT_OK. Keyboard events and openPage switch between the normal panel and the
 * custom-count input panel.
 */
package com.evlarix.Interlocution.mvp.liveGift.View

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.BaseActivity
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.entity.GiftOrderBody
import com.evlarix.Interlocution.entity.ChannelGiftOrderBody
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.fragment.ListRequestObserver
import com.evlarix.Interlocution.fragment.RequestObserver
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.KeyboardHelper
import com.evlarix.Interlocution.utils.KeyboardLayoutListener
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.observeNonNull
import com.evlarix.Interlocution.view.PageGridView
import app.binding.PageGridBinding
import app.api.ApiClient
import app.api.ApiService
import giftlistener.GiftListListener
import app.dispatch.GiftActivityHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.livegift.GiftAmountClickListener
import app.livegift.GiftCustomSendListener
import app.livegift.GiftQuickSendListener
import app.livegift.LiveGiftCallback
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements LiveGiftCallback, so onLoaded, onError and onDismiss are the callbacks the list
 * request reports into through presenter.
 */
class LiveGiftBottomActivity : BaseActivity(), LiveGiftCallback {

    /**
     * Handed to GiftListListener in onCreate, which links the list request to this activity's
     * callbacks.
     */
    val presenter = GiftActivityHolder(this,this)

    lateinit var binding: PageGridBinding

    var livePreEntity: LivePreEntity? = null
    var selectedGift: LiveGiftBean? = null
    /**
     * One instance is shared by all five fixed-count rows of the amount popup.
     */
    val clickListener = GiftAmountClickListener(this,0)
    /**
     * Kept so onDestroy can dismiss the popup that showGiftNumPopup last opened.
     */
    var popupWindow: PopupWindow? = null // 声明为可空类型并初始化为 null
    /**
     * Mirrors the loaded list; sendGift scans it for the entry whose isSelect is set.
     */
    var gifts = ArrayList<LiveGiftBean>()
    /**
     * Taken from the "r" extra; initLiveRoom skips hiding the navigation bar when it contains
     * "imchat".
     */
    var source:String = "liveGift"
    var giftCount = 1
    var selectedGiftId = -1
    /**
     * Set when the keyboard opens, so onKeyboardHidden restores the panels only after a recorded
     * open.
     */
    var keyboardShown = false


    /**
     * Builds the binding by hand: each required view is looked up in turn, and the whole setup
     * runs only when all nine are found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.live_gifts_layout, null, false)
        // i always holds the id of the last view looked up, so the exception at the end can name
        // the one that was missing.
        var i = R.id.btn_go
        val goGiftDo: Button? = view.findViewById<Button>(i)
        if (goGiftDo != null) {
            i = R.id.edt_custom
            val etCustomInput: EditText? = view.findViewById<EditText>(i)
            if (etCustomInput != null) {
                i = R.id.iv_close
                val ivClearInput: ImageView? = view.findViewById<ImageView>(i)
                if (ivClearInput != null) {
                    i = R.id.ll_bottom
                    val bottomLayout: LinearLayout? = view.findViewById<LinearLayout>(i)
                    if (bottomLayout != null) {
                        i = R.id.rl_edit
                        val firstPanel: RelativeLayout? = view.findViewById<RelativeLayout>(i)
                        if (firstPanel != null) {
                            i = R.id.rl_normal
                            val secondPanel: RelativeLayout? = view.findViewById<RelativeLayout>(i)
                            if (secondPanel != null) {
                                i = R.id.tv_gift_do
                                val firstLabel: TextView? = view.findViewById<TextView>(i)
                                if (firstLabel != null) {
                                    i = R.id.tv_gift_num
                                    val secondLabel: TextView? = view.findViewById<TextView>(i)
                                    if (secondLabel != null) {
                                        i = R.id.vp_grid_view
                                        val pageGridView: PageGridView<*>? = view.findViewById<PageGridView<*>>(i)
                                        if (pageGridView != null) {
                                            // The inflated root is cast to RelativeLayout, so the
                                            // layout's root must be that type.
                                            binding = PageGridBinding(
                                                view as RelativeLayout, goGiftDo, etCustomInput,
                                                ivClearInput, firstPanel, secondPanel,
                                                firstLabel, secondLabel, pageGridView
                                            )
                                            setContentView(view)
                                            // A missing extra falls back to "liveGift", the same
                                            // as the field's default.
                                            source = intent.getStringExtra("r") ?: "liveGift"
                                            try {
                                                // A missing or mismatched extra leaves livePreEntity
                                                // null, and sendGift then does nothing.
                                                livePreEntity=intent.getSerializableExtra("liveEntity") as LivePreEntity
                                            } catch (e: Exception) {
                                            }


                                            initLiveRoom()

                                            // 加载礼物列表
                                            val listApiRequestListener = GiftListListener(presenter)
                                            val apiClient = ApiClient.instance
                                            // The list response goes through ListRequestObserver
                                            // to GiftListListener and then through presenter to
                                            // onLoaded or onError, on the main thread.
                                            Retrofit.Builder()
                                                .client(apiClient.okHttpClient)
                                                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                                .baseUrl(ApiClient.BASE_URL)
                                                .build()
                                                .create(ApiService::class.java)
                                                .getLiveGiftList()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(ListRequestObserver(listApiRequestListener, 2))

                                            binding.clearIcon.setOnClickListener(GiftCustomSendListener(this,0))

                                            binding.secondLabel.setOnClickListener(GiftQuickSendListener(this,0))

                                            // A tap on the decor view is also routed to a
                                            // GiftAmountClickListener, with mode 1.
                                            window.decorView.setOnClickListener(GiftAmountClickListener(this,1))
                                            binding.submitButton.setOnClickListener(GiftCustomSendListener(this,1))

                                            // 初始化键盘辅助类
                                            val keyboardHelper = KeyboardHelper()
                                            // The threshold is a sixth of the screen height; for
                                            // example, 2400 px gives 400 px.
                                            keyboardHelper.keyboardHeight =  this.resources.displayMetrics.heightPixels
                                            keyboardHelper.threshold =  keyboardHelper.keyboardHeight / 6
                                            val rootView = window.decorView
                                            keyboardHelper.rootView = rootView

                                            // 设置布局变化监听
                                            val listener = object : KeyboardHelper.KeyboardStateListener {
                                                override fun onKeyboardShown() {
                                                    keyboardShown = true

                                                    // While the keyboard is up, only the edit panel is
                                                    // shown.
                                                    binding.secondPanel.visibility = View.GONE
                                                    binding.firstPanel.visibility = View.VISIBLE
                                                }

                                                override fun onKeyboardHidden() {
                                                    if (keyboardShown) {
                                                        keyboardShown = false
                                                        binding.secondPanel.visibility = View.VISIBLE
                                                        binding.firstPanel.visibility = View.GONE
                                                    }
                                                }
                                            }

                                            // The layout listener stays on the decor view's tree
                                            // for as long as the window lives.
                                            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                                                KeyboardLayoutListener(keyboardHelper, listener)
                                            )
                                            // Registers finish() as the callback for the
                                            // "live_gift_close_live" key.
                                            observeNonNull(
                                                String::class.java,
                                                "live_gift_close_live",
                                                this
                                            ) { finish() }

                                            // Returning here skips the throw that is reached only
                                            // when a view is missing.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id in i into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
    }

    /**
     * Dismissing a popup that is still showing keeps it from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Ignored once the activity is finishing, so a late response never touches the views.
     */
    override fun onLoaded(value: CommonArrayResp<LiveGiftBean>) {
        if (isFinishing) {return}
        hideLoading()
        val list = value.items
        if (list == null) {
            return
        }
        // For a "chat" position the second item is preselected if it exists; otherwise the first
        // item is selected and its id recorded.
        if (list.size > 0) {
            if ("chat" == livePreEntity?.position) {
                list.getOrNull(1)?.isSelect = true
            } else {
                selectedGiftId = list[0].id
                list[0].isSelect = true
            }
        }

        // The grid receives the same list objects, so the isSelect flags set above show in the
        // grid.
        binding.pageGrid.setData(value.items as List<PageGridView.GridItem>)
        try {
            // If items is not an ArrayList the cast fails, and gifts keeps its previous list.
            gifts = value.items as ArrayList<LiveGiftBean>
        } catch (e: Exception) {
        }

        // Only one item stays selected: every flag is cleared before the tapped position is marked
        // and the grid is redrawn.
        binding.pageGrid.setOnItemClickListener { position ->
            if (!isFinishing) {
                val items = value.items
                for (item in items) {
                    item.isSelect = false
                }
                selectedGiftId = items[position].id
                items[position].isSelect = true
                gifts = items
                binding.pageGrid.setData(items as List<PageGridView.GridItem>)
            }
        }
        // The quick-send label is wired only after a list arrives, since sendGift needs gifts to
        // be filled.
        binding.firstLabel.setOnClickListener(GiftQuickSendListener(this,1))
    }

    override fun onError(msg: String) {
        if (isFinishing) {return}
        showToast(msg)
    }

    override fun onDismiss() {
        hideLoading()
    }

    /** Opens the custom-count panel with the keyboard on its input. */
    fun openPage(label: String) {
        binding.secondPanel.visibility = View.GONE
        binding.firstPanel.visibility = View.VISIBLE
        binding.searchInput.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .showSoftInput(binding.searchInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Request code 1 is the billing dialog that sendGift opens. A "success" status returns the
     * gift already stored in selectedGift, with its cartoon_url, to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && data != null) {
            val result = data.getSerializableExtra("ActivityResult") as HashMap<*, *>
            if ("success" == result["status"]) {
                val intent = Intent()
                intent.putExtra("gift_url", selectedGift!!.cartoon_url)
                intent.putExtra("liveGiftBean", selectedGift!!)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

    }

    /**
     * Also called again after a failed order, so the navigation bar is hidden again after the
     * toast. Any exception is ignored.
     */
    fun initLiveRoom() {
        if (!source.contains("imchat")) {
            try {
                AppUtils.hideNavigationBar(this)
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun sendGift(count: Int) {
        if (gifts.size == 0 || livePreEntity == null) {
            return
        }
        // If several items are flagged, the last one wins. If none is flagged, selectedGift keeps
        // the value from an earlier call.
        for (i in gifts.indices) {
            if (gifts[i].isSelect) {
                selectedGift = gifts[i]
            }
        }
        if (selectedGift == null) {
            return
        }
        selectedGift!!.count = count
        giftCount = count

        // Shows the chosen count on the quick-send label, for example "10  >".
        binding.secondLabel.text = "$count  >"

        // A non-empty channel sends "live" as the position text; otherwise livePreEntity.position
        // is sent as text.
        val str = if (!livePreEntity?.channel.isNullOrEmpty()) {
            "live"
        } else {
            livePreEntity?.position.toString()
        }
        val giftId = selectedGift!!.id
        // uid must be present in the entity; the !! throws otherwise.
        val uid = livePreEntity?.uid!!
        val channel = livePreEntity?.channel

        val listener = object : ApiRequestListener<Any> {
            // The request completes on the main thread through RequestObserver, so the view and
            // result calls here run on the UI thread.
            override fun onComplete(type: Int, response: Any?) {
                val resp = response as BaseResp?
                if (isFinishing) {return}
                hideLoading()
                if (resp == null) {
                    setResult(RESULT_CANCELED, null)
                }
                if (resp != null) {
                    // With status 0, an empty order_id means the order failed. A non-empty one is
                    // read as an int, where 0 and non-zero take different paths below.
                    if (resp.json.optInt("status") == 0) {
                        if (TextUtils.isEmpty(resp.json.optString("order_id"))) {
                            setResult(RESULT_CANCELED, null)
                            showToast(resp.json.optString("msg") ?: "失败")
                            initLiveRoom()
                        } else {
                            val orderId = resp.json.optInt("order_id")
                            val price = resp.json.optInt("total_price")
                            // An order id of 0 shows the unlock prompt when
                            // UserPrefs.isFirstCharge() is true. Otherwise the gift is returned
                            // with RESULT_OK without opening billing.
                            if (orderId == 0) {
                                if (UserPrefs.isFirstCharge()) {
                                    showToast("该礼物未解锁，请先充值")
                                    return
                                } else {
                                    val intent = Intent()
                                    intent.putExtra("gift_url", selectedGift!!.cartoon_url)
                                    intent.putExtra("liveGiftBean", selectedGift!!)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                    return
                                }
                            }
                            // For example, price 100 and order 42 are packed into JSON and
                            // appended to the app's own scheme URI. The billing screen then opens
                            // for request code 1.
                            val hashMap = HashMap<String?, Any?>()
                            hashMap["price"] = price
                            hashMap["order_id"] = orderId

                            val jSONObject = AppUtils.encodeParamsAsJson(hashMap)
                            AppUtils.openUriForResult(
                                1,
                                this@LiveGiftBottomActivity,
                                (this@LiveGiftBottomActivity.resources.getString(R.string.scheme) + "://billingconfigdialog?intent=") + jSONObject
                            )
                        }
                    } else {
                        showToast(resp.json.optString("msg") ?: "失败")
                        initLiveRoom()
                    }
                }
            }

            // Network or parsing failures clear the loading state and show the exception message.
            override fun onException(e: MyException?) {
                if (isFinishing) {
                    return
                }
                hideLoading()
                showToast(e?.message)
            }

            // Shows the loading indicator when the request starts; onComplete and onException hide
            // it again.
            override fun onPreExecute() {
                if (isFinishing) {return}
                showLoading("")
            }
        }

        // 直播间送礼带上频道，其余场景按位置下单
        val orderRequest = if (!channel.isNullOrEmpty()) {
            // Both branches build the same Retrofit service. Only the endpoint and body differ:
            // the V2 body also carries the channel.
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .postLiveGiftOrderV2(ChannelGiftOrderBody(giftId, count, uid, str, channel))
        } else {
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .postLiveGiftOrder(GiftOrderBody(giftId, count, uid, str))
        }
        // The order runs on the IO scheduler and its result is delivered on the main thread.
        orderRequest
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RequestObserver(listener, 2))
    }

    /**
     * Opens a 150 dp wide count picker near the given anchor view and stores it in popupWindow.
     */
    fun showGiftNumPopup(view: View) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.live_gift_num_poup, null, false)
            ?: return
        val popupWindow = PopupWindow(contentView, AppUtils.dpToPx(this,150F), RelativeLayout.LayoutParams.WRAP_CONTENT)
        this.popupWindow = popupWindow
        popupWindow.animationStyle = R.style.BottomPopAnim
        // With outside touches enabled, a tap outside the popup is delivered to it rather than to
        // the views below.
        popupWindow.isOutsideTouchable = true

        val tvCustom = contentView.findViewById<TextView>(R.id.tv_custom)
        val ll1000 = contentView.findViewById<RelativeLayout>(R.id.ll_1000)
        val ll100 = contentView.findViewById<RelativeLayout>(R.id.ll_100)
        val ll10 = contentView.findViewById<RelativeLayout>(R.id.ll_10)
        val ll1 = contentView.findViewById<RelativeLayout>(R.id.ll_1)
        val ll66 = contentView.findViewById<RelativeLayout>(R.id.ll_66)
        tvCustom.setOnClickListener(GiftAmountClickListener(this,2))

        // The five fixed-count rows share clickListener; the popup layout defines which count each
        // row stands for.
        ll1000.setOnClickListener(clickListener)
        ll100.setOnClickListener(clickListener)
        ll10.setOnClickListener(clickListener)
        ll1.setOnClickListener(clickListener)
        ll66.setOnClickListener(clickListener)

        tvCustom.setOnClickListener(clickListener)
        val a = IntArray(2)
        view.getLocationOnScreen(a)
        // The 75 dp shift is half the popup width. When the anchor has a fixed layout width, the
        // popup's center lands over the anchor's center. For example, at 3x density with the
        // anchor at x=300 px and 200 px wide, x = 300 − 225 + 100 = 175, so the 450 px popup
        // centers at 400.
        val left = (a[0] - AppUtils.dpToPx(this,75F)).toFloat()
        // The y position puts the popup's top 250 dp above the anchor's top.
        popupWindow.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            (view.layoutParams.width / 2.0F + left).toInt(),
            a[1] -  AppUtils.dpToPx(this,250F)
        )
    }

}
