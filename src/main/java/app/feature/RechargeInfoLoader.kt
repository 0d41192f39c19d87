/*
 * Fetches first-recharge info and hands the response to onResult, but only on success. Errors are
 * swallowed, and a throttled call returns at once. In either case the caller hears nothing.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.LazyThreadSafetyMode

class RechargeInfoLoader private constructor() {
    /**
     * Delegates to the companion, so the instance and static entry points behave the same.
     */
    fun load(onResult: (respond: FirstChargeResp) -> Unit) = Companion.load(onResult)

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RechargeInfoLoader()
        }

        fun load(onResult: (respond: FirstChargeResp) -> Unit) {
            // If a load under this key started within the last 1000 ms and has not finished,
            // nothing is sent.
            if (!RequestThrottle.tryAcquire("RechargeInfo")) return
            val apiClient = ApiClient.instance
            // doFinally releases the key once the call completes or fails, so the next load is not
            // held back by the 1000 ms window.
            Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .postRechargeAbout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { RequestThrottle.release("RechargeInfo") }
                .subscribe(object : ApiCallback<FirstChargeResp>() {

                    override fun onError(e: MyException) {
                    }

                    override fun onStart() {

                    }

                    override fun onSuccess(respond: FirstChargeResp) {
                        onResult(respond)
                    }
                })
        }
    }

    /**
     * Holder.get returns the same lazily created singleton as instance.
     */
    object Holder {
        val get: RechargeInfoLoader
            get() = instance
    }
}
