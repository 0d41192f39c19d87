package utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.entity.RechargeBody
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.DeepLinkUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

/**
 * Recharge orders. pay asks the server for an order (store/wallet/recharge) of the amount, pay type
 * and source, and hands the order to onSuccess; the caller pays it: through the game-centre SDK
 * (type 38), or notifyPaySuccess opens the order's payment page (payUrl).
 */
class PaymentHelper {

    fun pay(
        activity: Activity, amount: String, payType: Int, source: String,
        onLoading: () -> Unit, onSuccess: (BaseResp) -> Unit, onError: (String) -> Unit
    ) {
        ServiceCreator().service.rechargeWallet(RechargeBody(amount, payType, Locale.getDefault().country, source))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                    onLoading()
                }

                override fun onSuccess(data: JsonObject) {
                    if (!activity.isFinishing) onSuccess(BaseResp(data.toString()))
                }

                override fun onApiError(error: ApiException) {
                    onError(error.errorMsg ?: "")
                }
            })
    }

    /** The order is made: its payment page (payUrl) opens, where the chosen method pays it. */
    fun notifyPaySuccess(order: BaseResp) {
        val payUrl = order.json?.optString("payUrl")
        if (payUrl.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            DeepLinkUtils.appContext().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendEvent(name: String) {
        DeepLinkUtils.trackEvent(DeepLinkUtils.appContext(), name)
    }

    /** The same calls under the newcomer dialog's names: pay, notifyPaySuccess, sendEvent. */
    fun startPay(
        activity: Activity, amount: String, payType: Int, source: String,
        onLoading: () -> Unit, onSuccess: (BaseResp) -> Unit, onError: (String) -> Unit
    ) = pay(activity, amount, payType, source, onLoading, onSuccess, onError)

    fun notifySuccess(order: BaseResp) = notifyPaySuccess(order)

    fun trackEvent(name: String) = sendEvent(name)

    companion object {
        val instance: PaymentHelper by lazy { PaymentHelper() }
    }
}
