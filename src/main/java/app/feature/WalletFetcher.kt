/*
 * Fetches the user's wallet balance when the "Wallet" switch is on, stores it in UserInfo and
 * passes it to the caller's callback on the main thread. The request runs on an IO thread through
 * a Retrofit service built fresh for each call.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.UserInfo
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class WalletFetcher {
    companion object {
        val instance: WalletFetcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WalletFetcher() }

        @JvmStatic
        fun fetchWallet(onResult: (Float?) -> Unit) {
            // With the switch off, onResult is never called.
            if (!FeatureSwitch.isEnabled("Wallet")) return

            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)

            val tttt = apiService.getWallet()

            tttt.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally (LiveInviteConfirmCallbackHelper(13))
                .subscribe(object : ApiCallback<WalletEntity>() {
                    // On error, onResult is not called and the stored balance stays unchanged.
                    override fun onError(e: MyException) {
                    }

                    override fun onStart() {
                    }

                    override fun onSuccess(model: WalletEntity) {
                        val entity = model as WalletEntity
                        val balance = entity.balance
                        // The Float balance is widened to Double and stored before onResult runs,
                        // so the callback already sees the new value in UserInfo.
                        UserInfo.setBalance(balance.toDouble())
                        onResult(balance)
                    }
                })
        }
    }
}
