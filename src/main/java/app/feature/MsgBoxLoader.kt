/*
 * Loads the message box under the "MsgBox" throttle key. Each call builds a fresh Retrofit service
 * from ApiClient's client and Gson, then requests the box with argument 15. The work runs on the
 * IO scheduler and results arrive on the main thread. When the call ends, ActionRunner(4) runs,
 * and MessageBoxCallback receives both lambdas.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.LazyThreadSafetyMode

class MsgBoxLoader private constructor() {

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MsgBoxLoader()
        }

        fun load(onFail: () -> Unit, onSuccess: (respond: Any) -> Unit) {
            // If the key was granted less than 1000 ms ago, the call returns quietly and onFail is
            // not invoked.
            if (!RequestThrottle.tryAcquire("MsgBox")) return
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getMessageBox(15)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ActionRunner(4))
                .subscribe(MessageBoxCallback(onFail, onSuccess))
        }
    }


}
