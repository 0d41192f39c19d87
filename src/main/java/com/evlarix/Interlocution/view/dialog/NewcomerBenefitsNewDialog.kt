/*
 * Shows a bottom-anchored offer dialog that cannot be cancelled, built from the
 * ActivityResp.ActivityEntity and optional icon URL passed in its arguments. onCreate reads those
 * arguments, then setupViews fills in the countdown, images and buy label. When pay_type is 40,
 * the price comes from a product-details query through the activity-scoped BillingViewModel, and
 * that flow's states set the labels, show toasts and dismiss after a purchase. Otherwise the label
 * uses the entity's own currency and price. Clicks on the buy button go to ClickHandler, and an
 * "updateTime" event can close the dialog.
 */
package com.evlarix.Interlocution.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.binding.DialogNewcomerBenefitsNewBinding
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.ClickHandler
import com.evlarix.Interlocution.utils.googlepay.BillingState
import com.evlarix.Interlocution.utils.googlepay.BillingViewModel
import com.evlarix.Interlocution.utils.observeNonNull
import app.imagepicker.UriFileHelper
import kotlinx.coroutines.launch

class NewcomerBenefitsNewDialog : NewBaseFragmentDialog<DialogNewcomerBenefitsNewBinding>() {
    /**
     * Set in onCreate from the "r" argument, with an empty string as the default.
     */
    var from: String = ""
    private var dialog: Dialog? = null
    private var markIcon: String? = null
    /**
     * Set in onCreate by a safe cast, so a missing or wrongly typed argument leaves it null;
     * setupViews then dismisses at once.
     */
    private var activityEntity: ActivityResp.ActivityEntity? = null
    /**
     * Scoped to the host activity, so this dialog shares billing state with anything else in that
     * activity that uses BillingViewModel.
     */
    val billingViewModel: BillingViewModel by activityViewModels()
    /**
     * Replaced with the whole map, keyed by product id, on each ProductDetailsQuerySuccess.
     */
    var productDetailsMap: HashMap<String, com.android.billingclient.api.ProductDetails> = hashMapOf()

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.black_al_80)
    }

    override fun getAnimationStyle(): Int {
        return R.style.DialogAnimation
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): DialogNewcomerBenefitsNewBinding {
        // Inflates with attachToRoot false, so the view is not added to group here.
        return DialogNewcomerBenefitsNewBinding.bind(inflater.inflate(R.layout.dialog_newcomer_benefits_new,group,false))
    }

    override fun setupViews() {
        // Returns silently when the fragment has no context; nothing is bound.
        val ctx = context ?: return
        // A missing entity dismisses before any binding field is touched.
        if (activityEntity == null) {
            dismiss()
            return
        }
        // Back presses and outside taps do not close the dialog; only ivClose, the billing results
        // and the updateTime event do.
        isCancelable = false
        val binding = (binding as DialogNewcomerBenefitsNewBinding)
        // time must be non-null here. A positive value shows the formatted countdown, while zero
        // or a negative value hides timeLayout with INVISIBLE, so it keeps its space.
        val time = activityEntity?.time!!
        if (time > 0) {
            binding.timeLayout.visibility = View.VISIBLE
            binding.tvTime.text = AppUtils.formatDuration(time)
        } else {
            binding.timeLayout.visibility = View.INVISIBLE
        }

        val icon = markIcon
        // ivDiscount becomes visible whenever an icon URL exists, but the Glide load is skipped
        // while the host activity is finishing or destroyed.
        if (!icon.isNullOrEmpty()) {
            binding.ivDiscount.visibility = View.VISIBLE
            val hostActivity = UriFileHelper.findActivity(ctx)
            if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                Glide.with(ctx).load(icon).into(binding.ivDiscount)
            }
        }
        // Without a non-empty background_url, ivActivity keeps whatever the layout gives it.
        if (activityEntity?.background_url?.isNotEmpty() == true) {
            val backgroundUrl = activityEntity?.background_url!!
            val hostActivity = UriFileHelper.findActivity(ctx)
            if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                Glide.with(ctx).load(backgroundUrl).into(binding.ivActivity)
            }
        }
        // The label first shows join_now with an empty price. The product query runs now and again
        // on every Connected state, so a query sent before billing connects is repeated once the
        // connection arrives.
        if (activityEntity?.pay_type == 40) {
            binding.tvBuy.text = String.format(getString(R.string.join_now),"")
            queryProducts()
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection stops when the view lifecycle drops below STARTED and restarts on the
                // next start.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    billingViewModel.productDetailsFlow.collect { state ->
                        when (state) {
                            is BillingState.Connected -> {
                                queryProducts()
                            }

                            is BillingState.ProductDetailsQuerySuccess -> {
                                // The price is looked up by the entity's product_id; if the id is
                                // absent or the product has no one-time offer,
                                // formattedTrimmedPrice is null.
                                productDetailsMap = state.productDetailsMap as HashMap<String, ProductDetails>
                                val formattedPrice =
                                    productDetailsMap[activityEntity?.product_id]?.oneTimePurchaseOfferDetails?.formattedPrice
                                val formattedTrimmedPrice = formattedPrice?.let {
                                    AppUtils.trimTrailingZeros(it)
                                }
                                val str = activity?.let {
                                    String.format(
                                        it.getString(R.string.only_requires),
                                        formattedTrimmedPrice
                                    )
                                }
                                // Both spans start at index 2, so the first two characters keep
                                // the default style and the string needs at least two characters.
                                // For example, a 9-character string gets the colour and size spans
                                // on indices 2 through 8.
                                val spannableString = SpannableString(str)
                                (binding as DialogNewcomerBenefitsNewBinding).tvRecharge.text = context?.run {
                                    val paymentTextSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_E26AFF))
                                    val length = spannableString.length
                                    context?.run {
                                        spannableString.setSpan(paymentTextSpan, 2, length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                    //设置字体大小
                                    spannableString.setSpan(AbsoluteSizeSpan(48,true), 2,length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spannableString
                                };
                                (binding as DialogNewcomerBenefitsNewBinding).tvBuy.text =
                                    context?.run {
                                        String.format(
                                            getString(R.string.join_now),
                                            formattedTrimmedPrice
                                        )
                                    }
                            }

                            is BillingState.ServerNotifySuccess -> {
                                // Server confirmation closes the dialog without a toast, while
                                // PurchaseSuccess also shows a success toast.
                                dismiss()
                            }

                            is BillingState.PurchaseSuccess -> {
                                dismiss()
                                Toast.makeText(
                                    context, getString(R.string.recharge_successfully),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            is BillingState.ServerNotifyFailed -> {
                                // Failure states only show their message and leave the dialog
                                // open, so the buy button can be pressed again.
                                Toast.makeText(
                                    context, state.errorMessage,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            is BillingState.ConnectionError -> {
                                Toast.makeText(context, state.message, Toast.LENGTH_SHORT)
                                    .show()
                            }

                            is BillingState.Error -> {
                                Toast.makeText(context, state.errorMessage, Toast.LENGTH_SHORT)
                                    .show()
                            }

                            is BillingState.ConsumeError -> {
                                Toast.makeText(context,null, Toast.LENGTH_SHORT)
                                    .show()
                            }

                            is BillingState.PurchaseFailed -> {
                                Toast.makeText(
                                    context, state.errorMessage,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            is BillingState.UpdatePlayStoreRequired -> {
                                getString(R.string.please_update_your_play_shop_first)
                            }

                            else -> {
                            }
                        }
                    }
                }

            }
        } else {
            // Non-billing path: the price text is currency followed by price, with no space
            // between them.
            activityEntity?.let {
                val str = String.format(ctx.getString(R.string.join_now),it.currency + it.price)
                val spannableString = SpannableString(str)
                val payTypeSpan = ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.color_F30101))
                // Colours from index 0 to length minus 4, leaving the last four characters in the
                // default colour. For example, a 14-character string is coloured on indices 0
                // through 9; this needs at least four characters.
                spannableString.setSpan(payTypeSpan,0,spannableString.length-4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvBuy.text = spannableString
            }
        }
        // The buy button hands this dialog and the entity to ClickHandler.
        val purchase = ClickHandler(ctx,4, this,activityEntity)
        binding.tvBuy.setOnClickListener(purchase)
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        // The posted time value is ignored. The dialog closes only when product_id is null, empty
        // or "0" and the entity's time is not zero.
        observeNonNull(Int::class.java, "updateTime", viewLifecycleOwner) { time ->
            if ((activityEntity?.product_id.isNullOrEmpty() || activityEntity?.product_id == "0") && activityEntity?.time != 0) {
                dismiss()
            }
        }
    }
    /**
     * 关闭弹窗
     */
    fun disMissDialog() {
        dialog?.let {
            try {
                it.dismiss()
                dialog = null
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 获取产品内容
     */
    private fun queryProducts() {
        // Builds a one-element list; when product_id is null, no query is sent at all.
        val proList = mutableListOf<String>()
        activityEntity?.product_id?.let {
            proList.add(it)
        }
        if (proList.isNotEmpty()) {
            billingViewModel.queryProductDetails(proList)
        }
    }

    /**
     * Arguments are read here, before the views are set up, so setupViews sees the parsed entity
     * and icon.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            from = it.getString("r","")
            markIcon = it.getString("markIcon")
            // as? yields null for a missing or wrongly typed value instead of throwing.
            activityEntity = it.getSerializable("activityEntity") as? ActivityResp.ActivityEntity
        }
    }

    /** After a recharge order: the wallet's balance is shown again (the app's wallet-layout update). */
    fun balanceRefresh() {
        // The key and the payload are the same string, so any listener on "updateWalletLayout"
        // receives that string as its value.
        com.evlarix.Interlocution.utils.LiveEventBusHelper.postString("updateWalletLayout", "updateWalletLayout")
    }
}
