/*
 * Drives the order confirmation screen for a paid consultation. It reads an order id, service
 * item, profile and a source tag from the intent, then either creates a new order for the service
 * item or loads an existing order by id and fills the page from the server response. Amounts are
 * treated as hundredths and are divided by 100 only in formatPrice, in the balance check and when
 * they are passed to the wallet screen. The pay button opens WalletPayActivity for payType 28. Its
 * result calls showPayResult, which switches to the result layout, advances the step bar and
 * stores accid so the consult button can open the chat.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.CouponResp
import com.evlarix.Interlocution.api.MasterOrderResp
import com.evlarix.Interlocution.api.parser.MasterOrderParser
import com.evlarix.Interlocution.entity.CouponItem
import com.evlarix.Interlocution.entity.MasterInfo
import com.evlarix.Interlocution.entity.OrderBody
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.DisplayUtils
import com.evlarix.Interlocution.view.MyListView
import app.binding.MasterOrderBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiCallback
import app.api.ApiClient
import androidx.viewbinding.ViewBindings
import com.evlarix.Interlocution.net.ApiService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import text.TextConverter
import java.text.DecimalFormat
import java.util.ArrayList

class MasterOrderActivity : BaseActivity() {
    /**
     * A null or empty value means no order exists yet. Most visibility and action choices branch
     * on this.
     */
    var orderId: String? = null
    var serviceItem: MasterInfo.ServiceItem? = null
    var profile: ProfileEntity? = null
    lateinit var binding: MasterOrderBinding
    val stepAdapter = StepAdapter()
    /**
     * Created on the first successful pay-type load and reused after that, so later loads reattach
     * the same items.
     */
    var payAdapter: PayMethodAdapter? = null
    /**
     * Holds the last coupon list returned with request code 2. applyCoupon(null) reads its
     * enableItems.
     */
    var coupons: CouponResp? = null
    /**
     * Empty when no coupon is applied. It is sent with the order creation request.
     */
    var couponId = ""
    /**
     * The amount to pay in hundredths, as formatPrice reads it. It is set by applyCoupon or from
     * the loaded order's payPrice, and PayMethodAdapter compares the wallet balance against it.
     */
    var payAmount = 0.0
    var selectedPayType = 28 // 当前选择的支付方式，默认为钱包
    /**
     * Set only after a paid order loads. The consult button does nothing while it is empty.
     */
    var accid: String? = null
    /**
     * The tag sent with order, pay-type, wallet and chat requests. Any incoming r value is put in
     * front of it.
     */
    var source = "master_order"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_master_order, null, false)

        // Every view of the layout is required; the first missing one aborts with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup casts to the expected widget type, and a null result aborts through
        // missingView.
        val avatar = ViewBindings.findChildViewById<View>(view, R.id.avatar) as ImageView? ?: missingView(R.id.avatar)
        val btnCancel = ViewBindings.findChildViewById<View>(view, R.id.btn_cancel) as Button? ?: missingView(R.id.btn_cancel)
        val btnConsult = ViewBindings.findChildViewById<View>(view, R.id.btn_consult) as Button? ?: missingView(R.id.btn_consult)
        val btnPay = ViewBindings.findChildViewById<View>(view, R.id.btn_pay) as Button? ?: missingView(R.id.btn_pay)
        val couponLayout =
            ViewBindings.findChildViewById<View>(view, R.id.couponLayout) as LinearLayout? ?: missingView(R.id.couponLayout)
        val dateLayout = ViewBindings.findChildViewById<View>(view, R.id.dateLayout) as LinearLayout? ?: missingView(R.id.dateLayout)
        val dateLine = ViewBindings.findChildViewById<View>(view, R.id.dateLine) ?: missingView(R.id.dateLine)
        val listExp = ViewBindings.findChildViewById<View>(view, R.id.list_exp) as RecyclerView? ?: missingView(R.id.list_exp)
        val listPay = ViewBindings.findChildViewById<View>(view, R.id.list_pay) as MyListView? ?: missingView(R.id.list_pay)
        val listProgress =
            ViewBindings.findChildViewById<View>(view, R.id.list_progress) as RecyclerView? ?: missingView(R.id.list_progress)
        val numberLayout =
            ViewBindings.findChildViewById<View>(view, R.id.numberLayout) as LinearLayout? ?: missingView(R.id.numberLayout)
        val numberLine = ViewBindings.findChildViewById<View>(view, R.id.numberLine) ?: missingView(R.id.numberLine)
        val orderLayout =
            ViewBindings.findChildViewById<View>(view, R.id.orderLayout) as LinearLayout? ?: missingView(R.id.orderLayout)
        val payLayout = ViewBindings.findChildViewById<View>(view, R.id.payLayout) as LinearLayout? ?: missingView(R.id.payLayout)
        val resultLayout =
            ViewBindings.findChildViewById<View>(view, R.id.resultLayout) as LinearLayout? ?: missingView(R.id.resultLayout)
        val tvAllPrice = ViewBindings.findChildViewById<View>(view, R.id.tv_allPrice) as TextView? ?: missingView(R.id.tv_allPrice)
        val tvCancel = ViewBindings.findChildViewById<View>(view, R.id.tv_cancel) as TextView? ?: missingView(R.id.tv_cancel)
        val tvCoupon = ViewBindings.findChildViewById<View>(view, R.id.tv_coupon) as TextView? ?: missingView(R.id.tv_coupon)
        val tvCouponPrice =
            ViewBindings.findChildViewById<View>(view, R.id.tv_couponPrice) as TextView? ?: missingView(R.id.tv_couponPrice)
        val tvName = ViewBindings.findChildViewById<View>(view, R.id.tv_name) as TextView? ?: missingView(R.id.tv_name)
        val tvNewPrice = ViewBindings.findChildViewById<View>(view, R.id.tv_newPrice) as TextView? ?: missingView(R.id.tv_newPrice)
        val tvOldPrice = ViewBindings.findChildViewById<View>(view, R.id.tv_oldPrice) as TextView? ?: missingView(R.id.tv_oldPrice)
        val tvOrderDate =
            ViewBindings.findChildViewById<View>(view, R.id.tv_orderDate) as TextView? ?: missingView(R.id.tv_orderDate)
        val tvOrderId = ViewBindings.findChildViewById<View>(view, R.id.tv_orderId) as TextView? ?: missingView(R.id.tv_orderId)
        val tvPrice = ViewBindings.findChildViewById<View>(view, R.id.tv_price) as TextView? ?: missingView(R.id.tv_price)
        val tvResultDate =
            ViewBindings.findChildViewById<View>(view, R.id.tv_resultDate) as TextView? ?: missingView(R.id.tv_resultDate)
        val tvResultName =
            ViewBindings.findChildViewById<View>(view, R.id.tv_resultName) as TextView? ?: missingView(R.id.tv_resultName)
        val tvResultOrderId =
            ViewBindings.findChildViewById<View>(view, R.id.tv_resultOrderId) as TextView? ?: missingView(R.id.tv_resultOrderId)
        val tvResultPrice =
            ViewBindings.findChildViewById<View>(view, R.id.tv_resultPrice) as TextView? ?: missingView(R.id.tv_resultPrice)
        val tvResultType =
            ViewBindings.findChildViewById<View>(view, R.id.tv_resultType) as TextView? ?: missingView(R.id.tv_resultType)
        val tvType = ViewBindings.findChildViewById<View>(view, R.id.tv_type) as TextView? ?: missingView(R.id.tv_type)
        // The arguments are positional, so their order must match the MasterOrderBinding
        // constructor, and the root view must be a RelativeLayout.
        binding = MasterOrderBinding(
            view as RelativeLayout, avatar, btnCancel, btnConsult, btnPay, couponLayout, dateLayout, dateLine,
            listExp, listPay, listProgress, numberLayout, numberLine, orderLayout, payLayout, resultLayout,
            tvAllPrice, tvCancel, tvCoupon, tvCouponPrice, tvName, tvNewPrice, tvOldPrice, tvOrderDate,
            tvOrderId, tvPrice, tvResultDate, tvResultName, tvResultOrderId, tvResultPrice, tvResultType, tvType
        )
        setContentView(view)
        title = "确认订单"

        // A non-empty r extra is prefixed with a three-dot separator. For example, r = "home"
        // gives "home...master_order". An r field in the intent JSON is then prefixed again in
        // front of that.
        val localJson = intent.getStringExtra("r")
        if (!TextUtils.isEmpty(localJson)) {
            source = intent.getStringExtra("r") + "..." + source
        }
        orderId = intent.getStringExtra("orderId")
        serviceItem = intent.getSerializableExtra("serviceItem") as MasterInfo.ServiceItem?
        profile = intent.getSerializableExtra("profileEntity") as ProfileEntity?
        val data = getIntentJson()
        if (data != null) {
            if (!TextUtils.isEmpty(data.optString("r"))) {
                source = data.optString("r") + "..." + source
            }
            // The JSON order id overrides the extra. optString yields an empty string when the key
            // is missing, which then counts as no order.
            orderId = data.optString("orderId")
        }
        // The steps run horizontally, and StepAdapter sizes each item to a quarter of the screen
        // width.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        binding.listProgress.layoutManager = linearLayoutManager
        binding.listProgress.adapter = stepAdapter

        // Without an order id, the number and date rows and the cancel button are hidden. With
        // one, they show and the coupon row loses its compound drawables, just as showPayResult
        // does when it fills an existing order.
        if (TextUtils.isEmpty(orderId)) {
            binding.dateLine.visibility = View.GONE
            binding.numberLine.visibility = View.GONE
            binding.dateLayout.visibility = View.GONE
            binding.numberLayout.visibility = View.GONE
            binding.btnCancel.visibility = View.GONE
        } else {
            binding.dateLine.visibility = View.VISIBLE
            binding.numberLine.visibility = View.VISIBLE
            binding.dateLayout.visibility = View.VISIBLE
            binding.numberLayout.visibility = View.VISIBLE
            binding.btnCancel.visibility = View.VISIBLE
            binding.tvCoupon.setCompoundDrawables(null, null, null, null)
            binding.tvCoupon.compoundDrawablePadding = 0

        }
        // Profile and service item only prefill the header. For an existing order, showPayResult
        // later replaces the name, type, avatar and prices with server data.
        if (profile != null) {
            binding.tvName.text = profile!!.nickName

            Glide.with(this).load(profile!!.avatar).centerCrop().placeholder(R.drawable.default_img_square)
                .into(binding.avatar)
        }
        if (serviceItem != null) {
            binding.tvType.text = serviceItem!!.name
            // Before any coupon, the current and old price both show the full service price, e.g.
            // 1999 shows as 19.99.
            binding.tvPrice.text = "\uD83D\uDC8E" + formatPrice(serviceItem!!.price.toDouble())
            binding.tvOldPrice.text = "\uD83D\uDC8E" + formatPrice(serviceItem!!.price.toDouble())
        }

        binding.btnPay.setOnClickListener { dispatchClickEvent(it) }
        binding.btnCancel.setOnClickListener { confirmAbandon() }
        binding.btnConsult.setOnClickListener { dispatchClickEvent(it) }

        // An existing order is loaded in its unpaid view. Otherwise a new order is created only
        // when a service item came in, and couponId is still empty at this point.
        if (!TextUtils.isEmpty(orderId)) {
            showPayResult(false)
        } else {
            if (serviceItem != null) {
                val apiService = buildApiService()
                // CreateOrderObserver handles the response and receives this activity.
                apiService.postDivinationOrder(OrderBody(source, serviceItem!!.id, couponId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CreateOrderObserver(this))
            }
        }
    }

    /**
     * The toolbar home button asks for confirmation before closing. Returning true consumes the
     * event, and the page closes only if the user confirms.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            DialogUtils.showConfirmDialog(
                this, "提示", "\n" + " 确定要放弃咨询吗？" + "\n", "取消", null, "确定"
            ) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the same confirmation as the home button. The cancel button uses it.
     */
    fun confirmAbandon(): Boolean {
        DialogUtils.showConfirmDialog(
            this, "提示", "\n" + " 确定要放弃咨询吗？" + "\n", "取消", null, "确定"
        ) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        return true
    }

    private fun dispatchClickEvent(view: View) {
        // The pay button pays; once paid, the consult button opens the chat with the diviner and closes this page.
        if (view.id == R.id.btn_pay) {
            goToWalletPay()
        } else if (view.id == R.id.btn_consult && !TextUtils.isEmpty(accid)) {
            NewImChatActivity.start(this, accid, source)
            finish()
        }
    }

    /**
     * Builds a new Retrofit service on each call from the HTTP client, Gson instance and base URL
     * of ApiClient.instance, so every request shares that configuration. The RxJava3 adapter lets
     * the endpoints return streams that callers subscribe to.
     */
    private fun buildApiService(): ApiService {
        val apiClient = ApiClient.instance
        return Retrofit.Builder()
            .client(apiClient.client)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Does nothing without an order id, or when a pay type other than 28 is selected. The amount
     * is passed in whole units, e.g. payAmount 700 sends 7.0. Request code 3 routes the result
     * back through onActivityResult.
     */
    fun goToWalletPay() {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        if (selectedPayType == 28) { // 钱包支付
            val walletPayActivity = Intent(this, WalletPayActivity::class.java)
            walletPayActivity.putExtra("orderId", orderId)
            walletPayActivity.putExtra("payValue", payAmount / 100)
            walletPayActivity.putExtra("r", source)
            startActivityForResult(walletPayActivity, 3)
        }
    }

    /**
     * Recomputes the payable amount from the service price. With no coupon, the full price is
     * shown along with a count of usable coupons. With a coupon of price 1000 and value 300,
     * payAmount becomes 700 and the labels show 7 to pay and 3 saved. coupons must be set before a
     * null call, and onActivityResult makes sure of that.
     */
    fun applyCoupon(coupon: CouponItem?) {
        if (serviceItem == null) {
            return
        }
        if (coupon == null) {
            binding.tvCoupon.text = "${coupons!!.enableItems.size}张可用"
            // The count turns red when at least one coupon is usable and grey when none are.
            binding.tvCoupon.setTextColor(
                resources.getColor(
                    if (coupons!!.enableItems.isEmpty()) R.color.grey_main else R.color.red
                )
            )
            couponId = ""
            payAmount = serviceItem!!.price.toDouble()
        } else {
            binding.tvCoupon.text = "${coupon.name} -\uD83D\uDC8E${formatPrice(coupon.value.toDouble())}"
            binding.tvCoupon.setTextColor(resources.getColor(R.color.red))
            couponId = coupon.id.toString()
            payAmount = serviceItem!!.price.toDouble() - coupon.value.toDouble()
        }

        if (serviceItem != null) {
            binding.tvNewPrice.text = "\uD83D\uDC8E${formatPrice(payAmount)}"
            binding.tvAllPrice.text = "应付金额:\uD83D\uDC8E${formatPrice(payAmount)}"
            binding.tvCouponPrice.text =
                "已优惠:\uD83D\uDC8E${formatPrice(serviceItem!!.price.toDouble() - payAmount)}"

            // Redraws the pay rows so the wallet row's sufficient or insufficient label reflects
            // the new payAmount.
            payAdapter?.notifyDataSetChanged()  // 更新钱包余额显示
        }
    }

    /**
     * Request code 3 is the wallet payment result: payResult true shows the paid view, and
     * anything else reloads the order unpaid. Request code 2 carries a CouponResp. When coupons
     * may be used, the first item marked selected is applied and nothing changes if none is
     * marked. Otherwise the coupon is cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                if (data!!.getBooleanExtra("payResult", false)) {
                    showPayResult(true)
                } else {
                    showPayResult(false)
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    coupons = data.getSerializableExtra("coupon") as CouponResp?
                    if (coupons != null) {
                        if (coupons!!.isCanUseCoupon) {
                            for (coupon in coupons!!.items) {
                                if (coupon.selected) {
                                    applyCoupon(coupon)
                                    break
                                }
                            }
                        } else {
                            applyCoupon(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the order by id and redraws the page from it. hasPay chooses between the paid result
     * view and the unpaid confirmation view. A status of 5 overrides both by hiding payment and
     * showing the cancel notice, and in that case pay methods are not loaded.
     */
    fun showPayResult(hasPay: Boolean) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val apiService = buildApiService()
        apiService.getDivinationOrder(orderId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(data: JsonObject) {
                    val json = data as JsonObject?
                    hideLoading()
                    // A response that arrives after the page started closing is dropped, so views
                    // of a finishing activity are not touched.
                    if (isFinishing) {
                        return
                    }
                    if (json != null) {
                        val masterOrderResp: MasterOrderResp? = try {
                            MasterOrderParser().parse(json.toString())
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                        if (masterOrderResp != null) {
                            //已取消时
                            if (masterOrderResp.status == 5) {
                                binding.listPay.visibility = View.GONE
                                binding.payLayout.visibility = View.GONE
                                binding.tvCancel.visibility = View.VISIBLE
                            } else {
                                if (hasPay) {
                                    // Step index 2 makes StepAdapter colour the first three steps
                                    // as reached.
                                    stepAdapter.currentStep = 2
                                    stepAdapter.notifyDataSetChanged()
                                    // Storing accid here is what enables the consult button.
                                    accid = masterOrderResp.accid
                                    binding.payLayout.visibility = View.GONE
                                    binding.orderLayout.visibility = View.GONE
                                    binding.resultLayout.visibility = View.VISIBLE
                                    binding.tvResultPrice.text =
                                        "\uD83D\uDC8E" + formatPrice(masterOrderResp.payPrice.toDouble())
                                    binding.tvResultType.text = masterOrderResp.serverName
                                    binding.tvResultName.text = masterOrderResp.masterName
                                    binding.tvResultOrderId.text = orderId
                                    binding.tvResultDate.text = masterOrderResp.createdDate
                                    val instructionLayoutManager = LinearLayoutManager(this@MasterOrderActivity)
                                    instructionLayoutManager.orientation = RecyclerView.VERTICAL
                                    binding.listExp.layoutManager = instructionLayoutManager
                                    binding.listExp.adapter = InstructionAdapter(masterOrderResp.instructions)
                                } else {
                                    binding.numberLine.visibility = View.VISIBLE
                                    binding.dateLine.visibility = View.VISIBLE
                                    binding.numberLayout.visibility = View.VISIBLE
                                    binding.dateLayout.visibility = View.VISIBLE
                                    binding.btnCancel.visibility = View.VISIBLE

                                    binding.tvCoupon.setCompoundDrawables(null, null, null, null)
                                    binding.tvCoupon.compoundDrawablePadding = 0
                                    // Clearing the listener makes the coupon row ignore taps for a
                                    // loaded order.
                                    binding.couponLayout.setOnClickListener(null)
                                    binding.tvName.text = masterOrderResp.masterName
                                    binding.tvType.text = masterOrderResp.serverName
                                    Glide.with(this@MasterOrderActivity)
                                        .load(masterOrderResp.masterAvatar)
                                        .centerCrop().placeholder(R.drawable.default_img_square).into(binding.avatar)
                                    binding.tvOrderId.text = orderId
                                    binding.tvOrderDate.text = masterOrderResp.createdDate
                                    // Here payAmount comes from the server rather than
                                    // applyCoupon, so the balance check and the wallet screen use
                                    // the order's stored payable price.
                                    payAmount = masterOrderResp.payPrice.toDouble()
                                    // For example, price 1000, couponValue 300 and payPrice 700
                                    // show 10 as the price, 7 as the amount due and 3 as saved.
                                    if (masterOrderResp.couponValue > 0) {
                                        binding.tvCoupon.text =
                                            "${masterOrderResp.couponName} -\uD83D\uDC8E${formatPrice(masterOrderResp.couponValue.toDouble())}"

                                    } else {
                                        binding.tvCoupon.text = "无可用优惠券"
                                    }
                                    binding.tvPrice.text =
                                        "\uD83D\uDC8E${formatPrice(masterOrderResp.price.toDouble())}"
                                    binding.tvOldPrice.text =
                                        "\uD83D\uDC8E${formatPrice(masterOrderResp.price.toDouble())}"
                                    binding.tvNewPrice.text =
                                        "\uD83D\uDC8E${formatPrice(masterOrderResp.payPrice.toDouble())}"
                                    binding.tvAllPrice.text =
                                        "应付金额:\uD83D\uDC8E${formatPrice(masterOrderResp.payPrice.toDouble())}"
                                    binding.tvCouponPrice.text =
                                        "已优惠:\uD83D\uDC8E${formatPrice((masterOrderResp.price - masterOrderResp.payPrice).toDouble())}"
                                }
                                // Pay methods load after both the paid and the unpaid view, but
                                // never for status 5.
                                loadPayMethods()
                            }
                        }
                    }
                }

                // Errors show the server message as a toast and leave the page in its current
                // state.
                override fun onError(e: MyException) {
                    showToast(e.msg)
                    hideLoading()
                }

                override fun onStart() {
                    hideLoading()
                }
            })
    }

    /**
     * Fetches the pay types for divination orders with the current source. The adapter is built
     * only once from the items array, so a later success just reattaches it. A failure offers a
     * retry dialog that calls this method again.
     */
    fun loadPayMethods() {
        val apiService = buildApiService()
        apiService.getPayTypes("divination", source)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(data: JsonObject) {
                    val json = data as JsonObject?
                    hideLoading()
                    if (isFinishing) {
                        return
                    }
                    if (json != null) {
                        if (payAdapter == null) {
                            val jsonObject = try {
                                JSONObject(json.toString())
                            } catch (e: JSONException) {
                                throw RuntimeException(e)
                            }
                            // A missing items array gives the adapter an empty list.
                            payAdapter = PayMethodAdapter(jsonObject.optJSONArray("items"))
                        }
                        binding.listPay.adapter = payAdapter
                    }
                }

                override fun onError(e: MyException) {
                    hideLoading()
                    showToast(e.msg)
                    // Choosing the negative button leaves the pay list as it was, which is empty
                    // if no load has succeeded yet.
                    DialogUtils.showDialog(
                        this@MasterOrderActivity,
                        "提示",
                        "加载支付方式失败，请重试?",
                        "重试",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            loadPayMethods()
                        },
                        "取消",

                        null
                    )
                }

                override fun onStart() {
                    hideLoading()
                }
            })
    }

    /**
     * StepAdapter.onCreateViewHolder fills these views right after construction, and the non-null
     * assertions in onBindViewHolder rely on that.
     */
    inner class StepHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stateText: TextView? = null
        var dot: View? = null
        var leftLine: View? = null
        var rightLine: View? = null
    }

    /**
     * InstructionAdapter.onCreateViewHolder sets descText before any bind reads it.
     */
    inner class DescHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var descText: TextView? = null
    }

    /**
     * Shows one text row per instruction string of a paid order, in list order.
     */
    inner class InstructionAdapter(val instructions: ArrayList<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = View.inflate(this@MasterOrderActivity, R.layout.item_text_desc, null)
            val holder = DescHolder(view)
            holder.descText = view.findViewById(R.id.tv_desc)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as DescHolder
            viewHolder.descText!!.text = instructions[position]
        }

        override fun getItemCount(): Int {
            return instructions.size
        }
    }

    /**
     * Draws the four-step progress bar. currentStep starts at 1, and showPayResult raises it to 2
     * after payment.
     */
    inner class StepAdapter() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val steps = ArrayList<String>()
        var currentStep = 1

        init {
            steps.clear()
            steps.add("选择项目")
            steps.add("确认订单")
            steps.add("完成支付")
            steps.add("进行咨询")
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = View.inflate(this@MasterOrderActivity, R.layout.item_progress_state, null)
            val holder = StepHolder(view)
            holder.stateText = view.findViewById(R.id.tv_state)
            holder.dot = view.findViewById(R.id.dot_state)
            holder.leftLine = view.findViewById(R.id.line_left)
            holder.rightLine = view.findViewById(R.id.line_right)
            val linearLayout: LinearLayout = view.findViewById(R.id.progressLayout)
            val layoutParams = linearLayout.layoutParams as RelativeLayout.LayoutParams
            // Each step takes a quarter of the screen width, so the four steps span it exactly.
            layoutParams.width = DisplayUtils.getScreenWidth(this@MasterOrderActivity) / 4
            linearLayout.layoutParams = layoutParams
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as StepHolder
            viewHolder.stateText!!.text = steps[position]
            // Steps up to and including currentStep are red, and a right connector is red only
            // before the current step. With currentStep 2, steps 0 to 2 are red, the right lines
            // of steps 0 and 1 are red, and step 3 is all grey.
            if (position <= currentStep) {
                viewHolder.stateText!!.setTextColor(resources.getColor(R.color.red))
                viewHolder.dot!!.setBackgroundResource(R.drawable.circle_red_dot)
                viewHolder.leftLine!!.setBackgroundColor(resources.getColor(R.color.red))
            } else {
                viewHolder.stateText!!.setTextColor(resources.getColor(R.color.grey_main))
                viewHolder.dot!!.setBackgroundResource(R.drawable.circle_grey_dot)
                viewHolder.leftLine!!.setBackgroundColor(resources.getColor(R.color.linearlayout_border))
            }
            viewHolder.rightLine!!.setBackgroundColor(
                resources.getColor(
                    if (position < currentStep) R.color.red else R.color.linearlayout_border
                )
            )
        }

        override fun getItemCount(): Int {
            return steps.size
        }
    }

    /**
     * Lists pay methods from the server's JSON array. The row whose payType equals selectedPayType
     * shows a checkmark, and tapping a row selects it and redraws the list.
     */
    inner class PayMethodAdapter(
        methodArr: JSONArray?
    ) : BaseAdapter() {
        val outer get() = this@MasterOrderActivity
        var items = JSONArray()

        init {
            if (methodArr != null) {
                items = methodArr
            }
        }

        override fun getCount(): Int {
            return items.length()
        }

        override fun getItem(position: Int): Any? {
            return items.optJSONObject(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val convertView = layoutInflater.inflate(R.layout.pay_item_fragment, null)
            val item = getItem(position) as JSONObject
            val title: TextView = convertView.findViewById(R.id.title)
            val subtitle: TextView = convertView.findViewById(R.id.subTitle)
            val imageView: ImageView = convertView.findViewById(R.id.img)
            val imageView1: ImageView = convertView.findViewById(R.id.check)
            val line: ImageView = convertView.findViewById(R.id.line_long)
            val icons: LinearLayout = convertView.findViewById(R.id.icons)
            val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = 0
            imageView.layoutParams = layoutParams
            line.visibility = View.VISIBLE
            title.text = TextConverter.convert(item.optString("name"))
            title.setTextColor(ContextCompat.getColor(this@MasterOrderActivity, R.color.dark_light))
            subtitle.setTextColor(ContextCompat.getColor(this@MasterOrderActivity, R.color.dark_light))
            if (selectedPayType == item.optInt("payType")) {
                imageView1.visibility = View.VISIBLE
                imageView1.setImageResource(R.drawable.icon_choose_enable)
            } else {
                imageView1.setVisibility(View.GONE)
            }
            // Only payType 28 shows a balance. Both amount and payAmount are divided by 100 before
            // comparing. For example, amount 500 against payAmount 700 gives 5.0 and 7.0, so the
            // row shows the insufficient label with 5.0.
            if (item.optInt("payType") == 28) {
                val balance=item.optDouble("amount")/100
                if(balance>=payAmount/100) {
                    subtitle.text =
                        TextConverter.convert("余额：\uD83D\uDC8E" + balance)
                }else {
                    subtitle.text =
                        TextConverter.convert("余额不足：\uD83D\uDC8E" + balance)
                }
            } else {
                subtitle.text = ""
            }
            Glide.with(this@MasterOrderActivity).load(item.optString("icon")).dontAnimate().into(imageView)
            // Selecting a row only changes selectedPayType. goToWalletPay acts solely on 28, so
            // other types leave the pay button without effect.
            convertView.setOnClickListener {
                selectedPayType = item.optInt("payType")
                notifyDataSetChanged()
            }
            return convertView
        }
    }

    companion object {
        const val DEFAULT_INT = 0

        @JvmStatic
        fun formatPrice(price: Double): String {
            val context: Context? = DisplayUtils.appContext()
            return DecimalFormat("0.##").format(price / 100.0)
        }
    }
}
