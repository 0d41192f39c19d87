/*
 * A bottom-anchored dialog for a newcomer offer. It shows a countdown, a buy button, and recharge,
 * "get" and value-pack texts built from Google Play product details, plus optional tips fetched
 * from the server. onCreate reads activityEntity and source from the fragment arguments.
 * createBinding inflates the layout and checks that every required child view exists. setupViews
 * then fills the views and wires billing, tips and timer updates to the view lifecycle, so it
 * needs activityEntity set and a view already created. Billing results arrive through the
 * activity-scoped BillingViewModel, and queryProductDetails asks it for the offer's single
 * product.
 */
package com.evlarix.Interlocution.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings

import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.ActivityClickListener2
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.googlepay.BillingState
import com.evlarix.Interlocution.utils.googlepay.BillingViewModel
import com.evlarix.Interlocution.utils.observeNonNull

import app.api.ApiClient
import app.api.ApiService
import app.feature.CleanupAction
import app.feature.FeatureSwitch
import app.feature.ResponseCallback
import app.lifecycle.callbacks.ColorCompat
import app.binding.DialogNewcomerBenefitsBinding

import kotlinx.coroutines.launch

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The layout and binding come from createBinding; the background, animation and gravity come from
 * the overrides below.
 */
class NewcomerBenefitsDialog : NewBaseFragmentDialog<DialogNewcomerBenefitsBinding>() {
    /**
     * Only ever cleared, by dismissProgressDialog.
     */
    private var progressDialog: Dialog? = null

    /**
     * The offer being shown. It is filled from the "activityEntity" argument in onCreate, and
     * setupViews dismisses the dialog when it is null.
     */
    var activityEntity: ActivityResp.ActivityEntity? = null

    /**
     * Taken from the "r" argument and empty when that is absent.
     */
    var source = ""

    /**
     * Replaced as a whole on each ProductDetailsQuerySuccess and keyed by product id.
     */
    var productDetailsMap: HashMap<String, ProductDetails> = hashMapOf()

    // 获取 BillingViewModel 实例
    val billingViewModel: BillingViewModel by activityViewModels()

    /**
     * Dims whatever lies behind the dialog with the black_al_80 color.
     */
    override fun getBackgroundColor(): Int {
        return ColorCompat.getColor(
            requireContext(),
            R.color.black_al_80
        )
    }

    override fun getAnimationStyle() = R.style.DialogAnimation
    override fun getGravity() = Gravity.BOTTOM
    /**
     * Builds the binding by hand so that a missing view fails early with its resource name instead
     * of failing later as a null view.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogNewcomerBenefitsBinding {
        // attachToRoot is false because the dialog base attaches the view itself; the root is cast
        // to RelativeLayout below.
        val view = inflater.inflate(R.layout.dialog_newcomer_benefits, container, false)

        // 依次查找必需的子 View，缺失时抛出异常
        var missingId = R.id.benefits_layout
        // Each lookup first stores its id in missingId. A failed lookup returns from the run
        // block, so missingId still names the view that was not found.
        run findViews@{
            val benefitsLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@findViews
            missingId = R.id.img_layout
            // img_layout, nestedScrollView and tv_recharge_tip are not kept in the binding, but
            // their lookups still make them required.
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@findViews
            missingId = R.id.iv_close
            val ivClose = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@findViews
            missingId = R.id.nestedScrollView
            ViewBindings.findChildViewById<NestedScrollView>(view, missingId) ?: return@findViews
            missingId = R.id.time_layout
            val timeLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@findViews
            missingId = R.id.tv_buy
            val tvBuy = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_get
            val tvGet = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_recharge
            val tvRecharge = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_recharge_tip
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_time
            val tvTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_tips
            val tvTips = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews
            missingId = R.id.tv_value_pack
            val tvValuePack = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@findViews

            // Reached only when every lookup succeeded. This returns from createBinding itself, so
            // the throw below is skipped.
            return DialogNewcomerBenefitsBinding(
                view as RelativeLayout,
                benefitsLayout,
                ivClose,
                timeLayout,
                tvBuy,
                tvGet,
                tvRecharge,
                tvTime,
                tvTips,
                tvValuePack
            )
        }
        // For example, if tv_time is absent, missingId is R.id.tv_time here, and the message names
        // that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Reads activityEntity into a local val so every closure below sees one non-null snapshot,
     * even if the field changes later.
     */
    override fun setupViews() {
        // Returns quietly when the fragment is detached, since every view setup below needs a
        // context.
        val context = context ?: return
        val activityEntity = activityEntity
        if (activityEntity == null) {
            dismiss()
            return
        }
        // Back presses and outside taps do nothing, so the dialog closes only through the close
        // button, a billing outcome or the timer reaching zero.
        isCancelable = false
        (binding!! as DialogNewcomerBenefitsBinding).apply {
            // 按 306:335 比例计算高度
            val size =
                (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 40f)) * 306 / 335

            // Integer arithmetic truncates the height. For example, a screen width of 1080 px with
            // 40 dp as 120 px gives 960 * 306 / 335 = 876.
            benefitsLayout.layoutParams.height = size

            //time
            val time = activityEntity.time!!
            // time must be non-null, because the !! above throws otherwise. Zero or a negative
            // value hides the countdown but keeps its space with INVISIBLE.
            if (time > 0) {
                timeLayout.visibility = View.VISIBLE
                val timeStr = AppUtils.formatDuration(activityEntity.time!!)
                tvTime.text = timeStr
            } else {
                timeLayout.visibility = View.INVISIBLE
            }

            //buy
            if (activityEntity.pay_type != null && activityEntity.pay_type == 40) {
                // pay_type 40 uses Google Play pricing. The price is unknown until product details
                // arrive, so the button first shows buy_now with an empty price.
                val originalText = context.getString(R.string.buy_now)
                val string = String.format(originalText, "")
                tvBuy.text = string
                // Asks for details right away; the Connected case below asks again once the
                // billing client connects.
                queryProductDetails()
                // 在 viewLifecycleOwner 的生命周期中启动协程
                viewLifecycleOwner.lifecycleScope.launch {
                    // Collection stops when the view drops below STARTED and restarts from the
                    // current flow state when it returns, so a state can be handled more than
                    // once.
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        // 收集结算状态
                        billingViewModel.productDetailsFlow.collect { state ->
                            val dialogContext = this@NewcomerBenefitsDialog.context
                            // Read on each emission, so it is null when the fragment has detached,
                            // and the texts that depend on it are then set to null.
                            when (state) {
                                is BillingState.Connected -> {
                                    queryProductDetails()
                                }

                                is BillingState.ProductDetailsQuerySuccess -> {
                                    // The cast throws if the view model supplies a map that is not
                                    // a HashMap.
                                    productDetailsMap =
                                        state.productDetailsMap as HashMap<String, ProductDetails>

                                    val productId = activityEntity.product_id
                                    // Null when Play returned no details for the product, which
                                    // leaves price null and the formatted texts without a real
                                    // amount.
                                    val productDetail = productDetailsMap[productId]

                                    //recharge
                                    val formattedAmount =
                                        productDetail?.oneTimePurchaseOfferDetails?.formattedPrice
                                    val price = formattedAmount?.let { AppUtils.trimTrailingZeros(it) }

                                    // Uses the activity, not dialogContext, so this text is null
                                    // only when the fragment has no activity.
                                    val text = activity?.getString(R.string.recharge_amount)
                                    val spannableString = SpannableString(text?.format(price))

                                    tvRecharge.text = dialogContext?.let {
                                        // Colors and enlarges everything from index 1 to the end,
                                        // leaving the first character in the default style.
                                        applySpan(
                                            spannableString,
                                            ColorCompat.getColor(it, R.color.color_E26AFF),
                                            40,
                                            1,
                                            spannableString.length
                                        )
                                        spannableString
                                    }

                                    //get
                                    val productDetailForGet = productDetailsMap[activityEntity.product_id]
                                    // This and rechargePriceMicros read the same product as the
                                    // recharge text above, so both texts describe one price.
                                    val formattedAmountGet =
                                        productDetailForGet?.oneTimePurchaseOfferDetails?.formattedPrice
                                    val rechargePriceMicros =
                                        productDetailsMap[activityEntity.product_id]?.oneTimePurchaseOfferDetails?.priceAmountMicros

                                    // The amount is priceAmountMicros * 6 converted to units and
                                    // rounded up to a whole number. For example, 4,990,000 micros
                                    // gives 29.94, which becomes "30".
                                    if (formattedAmountGet != null && rechargePriceMicros != null) {
                                        // amount
                                        val amountStr = BigDecimal(rechargePriceMicros * 6 / 1_000_000.0)
                                            .setScale(0, RoundingMode.UP)
                                            .toString()

                                        // 从格式化价格中取出货币符号
                                        val dollarIndex =
                                            if (formattedAmountGet.contains("\$")) formattedAmountGet.indexOf("\$") else -1
                                        // With a "$", everything up to and including it is the
                                        // prefix, so "US$4.99" gives "US$". Otherwise the plain
                                        // number is found in the formatted price: for "€4.99",
                                        // "4.99" sits at index 1, so the prefix is "€". If the
                                        // number is not found, the prefix is empty.
                                        val amountCurrency = if (dollarIndex != -1) {
                                            formattedAmountGet.substring(0, dollarIndex + 1)
                                        } else {
                                            // "#.##" drops trailing zeros, so 5.00 formats as "5".
                                            // That is why the formatted price is also trimmed
                                            // before the search.
                                            val priceText =
                                                DecimalFormat("#.##").format(rechargePriceMicros / 1_000_000.0)
                                            val trimmedPrice = AppUtils.trimTrailingZeros(formattedAmountGet)
                                            val priceIndex = trimmedPrice.indexOf(priceText)
                                            if (priceIndex != -1) trimmedPrice.substring(0, priceIndex) else ""
                                        }

                                        // 拼接字符串
                                        val amount = amountCurrency + amountStr

                                        // get
                                        val getStr =
                                            dialogContext?.getString(R.string.get_amount)?.format(amount)
                                        val spannableString = SpannableString(getStr)
                                        // Highlighted from index 1 to the end in color_FFDD17 at
                                        // 40 dp, the same range and size used for the recharge
                                        // text.
                                        tvGet.text = dialogContext?.let {
                                            applySpan(
                                                spannableString,
                                                ColorCompat.getColor(it, R.color.color_FFDD17),
                                                40,
                                                1,
                                                spannableString.length
                                            )
                                            spannableString
                                        }

                                        //value packs
                                        val text = dialogContext?.getString(R.string.value_pack)
                                        val spannable = SpannableString(text?.format(amount))
                                        // 要设置颜色的起始位置和结束位置（可以根据需求调整范围）
                                        val start = 2  // 从索引 2 开始（即第三个字符）
                                        // The end moves with the amount's length. For example,
                                        // "US$30" has five characters, so indices 2 to 7 are
                                        // colored and sized at 20 dp.
                                        val end = 2 + amount.length

                                        // 应用颜色
                                        tvValuePack.text = dialogContext?.let {
                                            applySpan(
                                                spannable,
                                                ColorCompat.getColor(it, R.color.color_FFDD17),
                                                20,
                                                start,
                                                end
                                            )
                                            spannable
                                        }
                                    }

                                    //buy
                                    val buyText = dialogContext?.getString(R.string.buy_now)
                                    // buy_now is filled with the trimmed formatted price,
                                    // replacing the empty placeholder set before the query. The
                                    // button gets plain text, not spans.
                                    val buySpannableString = buyText?.format(price)
                                    tvBuy.text = buySpannableString
                                }

                                is BillingState.ServerNotifySuccess -> {
                                    // The purchase finished and was reported to the server, so the
                                    // offer closes without a message.
                                    dismiss()
                                }

                                is BillingState.PurchaseSuccess -> {
                                    // Closes the dialog and shows a short success toast.
                                    dismiss()
                                    Toast.makeText(
                                        dialogContext,
                                        getString(R.string.recharge_successfully),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                is BillingState.ServerNotifyFailed -> {
                                    // Each failure state shows its own message as a short toast
                                    // and leaves the dialog open so the user can retry.
                                    Toast.makeText(
                                        dialogContext,
                                        state.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                // handle connection error
                                is BillingState.ConnectionError -> {
                                    Toast.makeText(
                                        dialogContext,
                                        state.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                is BillingState.Error -> {
                                    Toast.makeText(
                                        dialogContext,
                                        state.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                // handle consume error
                                is BillingState.ConsumeError -> {
                                    Toast.makeText(
                                        dialogContext,
                                        state.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                is BillingState.PurchaseFailed -> {
                                    Toast.makeText(
                                        dialogContext,
                                        state.errorMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                is BillingState.UpdatePlayStoreRequired -> {
                                    Toast.makeText(
                                        dialogContext,
                                        getString(R.string.please_update_your_play_shop_first),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                else -> {}
                            }
                        }
                    }
                }
            } else {
                // Other pay types use the entity's own currency and price. For example, "$" and
                // 4.99 give "$4.99" inside buy_now.
                val originalText = context.getString(R.string.buy_now)
                val string = String.format(originalText, "${activityEntity.currency}${activityEntity.price}")
                val spannableString = SpannableString(string)
                val color = ColorCompat.getColor(context, R.color.color_F30101)
                // Colors all but the last four characters. The text must be at least four
                // characters long, since a negative end makes setSpan throw.
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    spannableString.length - 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvBuy.text = spannableString
            }

            // Set in both branches, so the purchase flow starts the same way whatever the pay
            // type.
            tvBuy.setOnClickListener(
                ActivityClickListener2(this@NewcomerBenefitsDialog, 2, activityEntity, context)
            )

            //tips
            if (FeatureSwitch.isEnabled("AskTips")) {
                // Runs only when the "AskTips" switch is on. A Retrofit service is built for this
                // one call from the shared client, Gson and base URL, and the request runs on the
                // IO thread while results are delivered on the main thread.
                val apiClient = ApiClient.instance
                // Captured at subscribe time so the observer below is tied to this view's
                // lifecycle.
                val viewLifecycle = viewLifecycleOwner.lifecycle
                Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .getAskTips("zz_recharge")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(CleanupAction())
                    .doOnSubscribe { d ->
                        viewLifecycle.addObserver(LifecycleEventObserver { _, event ->
                            if (event == Lifecycle.Event.ON_DESTROY) d.dispose()
                        })
                    }
                    .subscribe(ResponseCallback(0) { content ->
                        // The tips come as one text, each tip on its own line.
                        if (content is String && content.isNotEmpty()) {
                                // An empty or non-String result leaves the tips view as the layout
                                // defines it.
                                tvTips.apply {
                                    visibility = View.VISIBLE
                                    text = content
                                }
                        }
                    })
            }
            // The only user-driven close, since isCancelable is false.
            ivClose.setOnClickListener { dismiss() }

            //update time
            observeNonNull(Int::class.java, "updateTime", viewLifecycleOwner) { time ->
                activityEntity.time = time
                // Each value received on "updateTime" is stored in the entity. A positive time
                // refreshes the countdown, and zero or less closes the offer.
                if (time > 0) {
                    timeLayout.visibility = View.VISIBLE
                    val timeStr = AppUtils.formatDuration(activityEntity.time!!)
                    tvTime.text = timeStr
                } else {
                    dismiss()
                }
            }
        }
    }


    /**
     * Sends a one-element list with the offer's product id. Nothing is sent when the entity or its
     * product_id is null, so no empty query reaches the view model.
     */
    private fun queryProductDetails() {
        val productList: MutableList<String> = mutableListOf()
        activityEntity?.product_id?.let { productList.add(it) }
        if (productList.isNotEmpty()) {
            billingViewModel.queryProductDetails(productList)
        }
    }


    /**
     * Despite its name, colorRes must already be a resolved color int, because ForegroundColorSpan
     * takes a color, not a resource id. dp is a size in density-independent pixels.
     */
    private fun applySpan(
        spannableString: SpannableString,
        colorRes: Int,
        dp: Int,
        start: Int,
        end: Int
    ) {
        // The color span is added only while a context is attached; the size span below is always
        // added.
        context?.let {
            spannableString.setSpan(
                ForegroundColorSpan(colorRes),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The size is in dp because of the true flag, so 40 dp scales with screen density.
        spannableString.setSpan(
            AbsoluteSizeSpan(dp, true),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }


    // 关闭进度弹窗
    private fun dismissProgressDialog() {
        // The field is cleared only when dismiss succeeds. If dismiss throws, the exception is
        // swallowed and the reference is kept.
        progressDialog?.let {
            try {
                it.dismiss()
                progressDialog = null
            } catch (_: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With arguments present, both fields are overwritten, so a directly set activityEntity is
        // replaced, possibly with null. A missing key or a different type gives null through the
        // as? cast.
        arguments?.let {
            // Defaults to an empty string when "r" is absent.
            source = it.getString("r", "")
            activityEntity = it.getSerializable("activityEntity") as? ActivityResp.ActivityEntity
        }
    }
}
