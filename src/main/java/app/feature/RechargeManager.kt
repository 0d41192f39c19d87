/*
 * Sends a wallet recharge request and, depending on the answer, either hands it straight to the
 * caller or first asks the user to confirm in a dialog. showRecharge builds its own Retrofit
 * service from the shared ApiClient's OkHttp client, Gson and base URL, posts on the IO scheduler
 * and delivers callbacks on the main thread. A confirm_show of 1 with a confirm_tip delays
 * onSuccess until the user taps confirm; close and cancel only dismiss. openUrlInBrowser takes the
 * url from a successful response and opens it in WebBrowserActivity for a result.
 */
package app.feature

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.text.TextConverter2
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.WebBrowserActivity
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.entity.RechargeBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.LazyThreadSafetyMode

class RechargeManager internal constructor() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RechargeManager() }

        fun showRecharge(context: Activity, coinId: Int, origin: Int, pay: String?, onStart: () -> Unit, onDismiss: (() -> Unit), onSuccess: (res: BaseResp) -> Unit, onFail: (msg: String?) -> Unit) {
            // With the WalletRecharge switch off the call returns before any request, so onStart,
            // onSuccess and onFail never run.
            if (!FeatureSwitch.isEnabled("WalletRecharge")) return
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)

            // pay must be non-null or the !! throws before any request is made; coinId is sent as
            // text.
            val body = RechargeBody(coinId.toString(), origin, AppUtils.getRegion(), pay!!)
            apiService.postWalletRecharge(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally { }.subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {
                    onFail(e.msg)
                }

                // onStart runs when the request is subscribed, before its answer.
                override fun onStart() {
                    onStart.invoke()
                }

                override fun onSuccess(response: JsonObject) {
                    if (response.has("confirm_show")) {
                        if (response.get("confirm_show").asInt == 1) {
                            // onDismiss runs before the dialog opens; if confirm_tip is missing
                            // only onDismiss runs and onSuccess is not called.
                            onDismiss()
                            if (response.has("confirm_tip")) {
                                val tip = response.get("confirm_tip").asString
                                val onPayment = Runnable {
                                    onSuccess(BaseResp(response.toString()))
                                }
                                val dialog = Dialog(context, R.style.dialog)
                                val view: View =
                                    LayoutInflater.from(context).inflate(R.layout.dialog_confirm_payment, null)
                                dialog.setContentView(view)
                                // Not cancelable, so back press or outside taps cannot close it;
                                // only the close, cancel and confirm views can.
                                dialog.setCancelable(false)
                                val dialogWindow = dialog.window
                                dialogWindow!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                dialog.show()
                                val ivClose = view.findViewById<ImageView>(R.id.iv_close)
                                val ivTop = view.findViewById<ImageView>(R.id.iv_top)
                                val ivBottom = view.findViewById<ImageView>(R.id.iv_bottom)
                                val tvContent = view.findViewById<TextView>(R.id.tv_content)
                                val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                                val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
                                // Image heights scale with the screen width minus 60dp; for a 1080
                                // px wide screen where 60dp is 180 px that leaves 900, giving
                                // 900*66/315 = 188 and 900*58/315 = 165 after integer division.
                                val topHeight = (AppUtils.getScreenWidth(context) - AppUtils.dip2px(
                                    context, 60f
                                )) * 66 / 315
                                val bottomHeight = (AppUtils.getScreenWidth(context) - AppUtils.dip2px(
                                    context, 60f
                                )) * 58 / 315
                                ivTop.layoutParams.height = topHeight
                                ivBottom.layoutParams.height = bottomHeight
                                var content = tip
                                // An empty tip shows as empty text; otherwise a null converter
                                // result or any exception keeps the original tip.
                                if (TextUtils.isEmpty(content)) content = "" else try {
                                    content = if (AppUtils.isTraditionalChinese()) {
                                        TextConverter2.convert(0, content)
                                            ?: content
                                    } else {
                                        TextConverter2.convert(1, content)
                                            ?: content
                                    }
                                } catch (e: Exception) {
                                }
                                tvContent.text = content
                                ivClose.setOnClickListener { dialog.dismiss() }
                                tvCancel.setOnClickListener { dialog.dismiss() }
                                tvConfirm.setOnClickListener {
                                    dialog.dismiss()
                                    // Dismissing first means onSuccess runs with the dialog
                                    // already closed; cancel and close never call onSuccess.
                                    onPayment.run()
                                }
                            }
                        } else {
                            // Any confirm_show value other than 1 skips the dialog and passes the
                            // raw response on as a BaseResp.
                            onSuccess(BaseResp(response.toString()))
                        }
                    } else {
                        // Without confirm_show the response goes straight to onSuccess as well.
                        onSuccess(BaseResp(response.toString()))
                    }
                }
            })
        }

        /**
         * 打开外链
         */
        fun openUrlInBrowser(activity: Activity, value: BaseResp, requestCode: Int?) {
            val json = value.json
            // Nothing happens when the response has no url or an empty one.
            if (!TextUtils.isEmpty(json.optString("url"))) {
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", json.optString("url"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                // A null requestCode starts no activity at all, since startActivityForResult is
                // the only launch here.
                requestCode?.let {
                    activity.startActivityForResult(intent, requestCode)
                }
            }
        }
    }
}
