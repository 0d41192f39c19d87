/*
 * Shows the stored failed purchases in a list and lets the user retry, delete or copy details for
 * each. The adapter reports row actions through a PaymentCallback, and those actions go to the
 * activity-scoped BillingViewModel. The activity follows the view model's productDetailsFlow,
 * showing or hiding a loading indicator and toasts for each state. After a server notify succeeds
 * or a deletion succeeds, it reloads the list from purchaseDao.
 */
package com.evlarix.Interlocution.mvp.FailList

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FailRechargeListBinding
import app.payment.PaymentCallback
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.BaseFragmentActivity
import com.evlarix.Interlocution.utils.googlepay.BillingState
import com.evlarix.Interlocution.utils.googlepay.BillingViewModel
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class FailRechargeListActivity : BaseFragmentActivity() {
    
    companion object {
        const val NO_FLAG=0

        /** Opens the failed Play purchases (the older wallet's failed-order line). */
        @JvmStatic
        fun start(activity: android.app.Activity) {
            activity.startActivity(android.content.Intent(activity, FailRechargeListActivity::class.java))
        }
    }
    /**
     * Scoped to this activity, so the callback, the state collector and initData all share one
     * instance.
     */
    private val viewModel: BillingViewModel by viewModels()
    lateinit var binding: FailRechargeListBinding
    var adapter: FailRechargeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout's views by hand; every one of them is required
        val rootView = layoutInflater.inflate(R.layout.activity_fail_recharge_list, null, false)
        val ivBack = ViewBindings.findChildViewById<View>(rootView, R.id.iv_back) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.iv_back))
        val listFailOrder = ViewBindings.findChildViewById<View>(rootView, R.id.list_fail_order) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.list_fail_order))
        // The title layout is only checked for presence; it is not passed into the binding.
        ViewBindings.findChildViewById<View>(rootView, R.id.title_layout) as ConstraintLayout?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.title_layout))
        binding = FailRechargeListBinding(rootView as ConstraintLayout, ivBack, listFailOrder)
        setContentView(binding.getRoot())
        val linearLayoutManager =
            LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Handed to the adapter as its presenter. Row actions come back here and are forwarded to
        // the view model, whose results arrive later through productDetailsFlow rather than as
        // return values.
        val payment = object : PaymentCallback {

            override fun onError(copyText: String) {
                // Puts the given text on the clipboard as a plain-text clip with a fixed label.
                val clipboard = this@FailRechargeListActivity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("文本内容", copyText)
                clipboard.setPrimaryClip(clip)
                // From Android 13 the system shows its own copy confirmation, so the toast is only
                // shown on older versions to avoid a double notice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { // 低于 Android 13
                    Toast.makeText(this@FailRechargeListActivity, "文本已复制到剪贴板", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onDelete(failedPurchase: FailedPurchase) {
                // Runs in lifecycleScope, so it is cancelled when the activity is destroyed. The
                // row is not removed here; the list reloads when DeleteFailedPurchaseSuccess is
                // collected.
                lifecycleScope.launch {
                    viewModel.deleteFailedPurchase(failedPurchase.purchaseToken)
                }
            }
            
            override fun onProductsLoaded(failedPurchase: ArrayList<FailedPurchase>) {
                // Loading and the later refresh are driven by the states this emits, not by this
                // call.
                viewModel.processFailedPurchases(failedPurchase)
            }
        }
        
        adapter=FailRechargeAdapter()
        adapter!!.presenter = payment
        binding.listFailOrder.layoutManager = linearLayoutManager
        binding.listFailOrder.adapter = adapter
        // Loads the list once up front; after that it reloads only on the two success states
        // below.
        initData()
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on each return
            // to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null values are skipped, so the when block only ever sees real BillingState
                // values.
                viewModel.productDetailsFlow.filterNotNull().collect { state ->
                    when (state) {
                       
                        is BillingState.ServerNotifySuccess -> {
                            hideLoading()
                            initData()
                        }

                        is BillingState.DeleteFailedPurchaseSuccess -> {
                            hideLoading()
                            initData()
                        }
                        is BillingState.ProcessingFailedPurchases,is BillingState.QueryProduceNotifyLoading ->{
                            showLoading()
                        }

                        is BillingState.PurchaseSuccess -> {
                            hideLoading()
                            showToast(getString(R.string.recharge_successfully))
                        }

                        is BillingState.ServerNotifyFailed -> {
                            hideLoading()
                            showToast(state.errorMessage)
                        }
                        is BillingState.ConsumeError -> {
                            hideLoading()
                            showToast(state.errorMessage)
                        }
                        is BillingState.Error -> showToast(state.errorMessage)
                        else -> {}
                       
                    }
                }
            }

        }

        binding.ivBack.setOnClickListener { finish() }

    }
    /**
     * Reads every row from purchaseDao on lifecycleScope and submits the whole list to the
     * adapter. The safe call skips the submit if the adapter has not been assigned yet.
     */
    fun initData() {
        lifecycleScope.launch {

            val failedPurchases = viewModel.purchaseDao.getAll()
            adapter?.submitList(failedPurchases)
        }
    }
}
