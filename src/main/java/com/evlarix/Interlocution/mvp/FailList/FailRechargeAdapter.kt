/*
 * Lists failed purchases in a RecyclerView, one row per FailedPurchase, and reads the purchase
 * time and order id from each purchase's originalJson. Every row wires three buttons. Retry goes
 * through FailListClickHandler action 0 to presenter.onProductsLoaded, delete goes through
 * DispatchClickListener, and copy passes the raw JSON to presenter.onError. presenter is lateinit,
 * so it must be assigned before any retry or copy click. Each view holder looks up its views once
 * and throws if the row layout lacks one of them.
 */
package com.evlarix.Interlocution.mvp.FailList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import binding.FailRechargeBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.evlarix.Interlocution.utils.DateFormatter
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase
import androidx.viewbinding.ViewBindings
import org.json.JSONObject
import app.payment.PaymentCallback

class FailRechargeAdapter(
    data: List<FailedPurchase> = emptyList()
) : BaseQuickAdapter<FailedPurchase, FailRechargeAdapter.FailRechargeViewHolder>(data) {

    /**
     * The same presenter is shared by the retry and copy handlers of every row; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: PaymentCallback

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): FailRechargeViewHolder {
        return FailRechargeViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: FailRechargeViewHolder,
        position: Int,
        item: FailedPurchase?
    ) {
        // A null item leaves the row unbound.
        val order = item ?: return
        // JSONObject throws JSONException when originalJson is not valid JSON, so binding fails
        // for that row.
        val jsonObj = JSONObject(order.originalJson)
        if (jsonObj.has("purchaseTime")) {
            val purchaseTime = jsonObj.optLong("purchaseTime")
            // A purchaseTime of 0, or one that optLong cannot read as a number, falls back to the
            // purchase's own timestamp; when the key is absent, tvTime is not set here.
            if (purchaseTime == 0L) {
                holder.binding.tvTime.text = DateFormatter.formatTimestamp(order.timestamp)
            } else {
                holder.binding.tvTime.text = DateFormatter.formatTimestamp(purchaseTime)
            }
        }
        // tvOrderId is set only when the key exists; optString yields an empty string for a JSON
        // null.
        if (jsonObj.has("orderId")) {
            val orderId = jsonObj.optString("orderId")
            holder.binding.tvOrderId.text = orderId
        }
        holder.binding.tvStatus.text = order.purchaseState.toString()
        holder.binding.tvReason.text = order.failDetail
        val token = order.purchaseToken
        holder.binding.tvToken.text = token

        // 使用 ViewBinding 注册点击事件
        holder.binding.tvRetry.setOnClickListener(
            FailListClickHandler(0, this@FailRechargeAdapter, order))
        // Listeners are replaced on every bind, so each button acts on the order currently shown
        // in the row.
        holder.binding.tvDelete.setOnClickListener(
            DispatchClickListener(11, this@FailRechargeAdapter, order))
        holder.binding.tvCopy.setOnClickListener { presenter.onError(order.originalJson) }
    }

    class FailRechargeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_fail_recharge, parent, false)
    ) {
        /**
         * Holds the root and the eight text views used in onBindViewHolder; the label views are
         * checked for presence but not kept.
         */
        val binding: FailRechargeBinding

        init {
            val view = itemView
            // missingId always holds the id currently being looked up, so a failed lookup leaves
            // it naming the first view that is missing.
            var missingId = R.id.tv_copy
            // Looks up every required view; stops at the first one that is missing
            val found = run lookup@{
                val tvCopy = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_delete
                val tvDelete = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_order_id
                val tvOrderId = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_order_id_label
                ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_reason
                val tvReason = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_reason_label
                ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_retry
                val tvRetry = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_status
                val tvStatus = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_status_label
                ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_time
                val tvTime = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_time_label
                ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_token
                val tvToken = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                missingId = R.id.tv_token_label
                ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@lookup null
                // The root view is cast to ConstraintLayout, so a different root type throws
                // ClassCastException here.
                FailRechargeBinding(view as ConstraintLayout, tvCopy, tvDelete, tvOrderId, tvReason,
                    tvRetry, tvStatus, tvTime, tvToken)
            }
            // A null result means a lookup failed, and the message names that view through
            // getResourceName. For example, if tv_copy is found but tv_delete is not, the message
            // ends in the resource name of tv_delete.
            binding = found ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
