/*
 * Fetches a daily forecast for the birth data saved in preferences and hands the result to a
 * `CallbackAdapter` bound to the caller's activity. `fetchFortune` is static and builds a fresh
 * Retrofit service on each call, reusing the shared `ApiClient`'s OkHttp client, Gson instance and
 * base URL. The request runs on the RxJava io scheduler and its result is delivered on the Android
 * main thread. The lazily created singleton `instance` is not used by `fetchFortune`.
 */
package app.feature

import androidx.fragment.app.FragmentActivity
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.BirthData
import com.evlarix.Interlocution.utils.PrefsManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class FortuneLoader {
    companion object {
        @JvmField
        val instance: Lazy<FortuneLoader> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FortuneLoader() }

        // Requests the daily fortune for the stored birth data when the "FortuneInfo" switch is on.
        @JvmStatic
        fun fetchFortune(activity: FragmentActivity, onResult: Function1<Any?, Unit?>) {
            // When the "FortuneInfo" switch is off, the method returns without a request and
            // `onResult` is never called.
            if (!FeatureSwitch.isEnabled("FortuneInfo")) {
                return
            }
            val data: BirthData = PrefsManager.getBirthData()
            val apiClient = ApiClient.instance
            val service = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            // The birth fields are sent exactly as stored, together with a fixed final argument of
            // 0.
            service.getDailyForecast(data.year, data.month, data.day, data.is_lunar, 0)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { }
                .subscribe(CallbackAdapter(0, activity, onResult))
        }
    }
}
