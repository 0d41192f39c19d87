/*
 * Sends user behaviour statistics to the server as fire-and-forget requests, either a bare event
 * type or a type paired with a related ID. The instance methods only forward to the companion
 * functions, and the lazy singleton lets callers use either form. Each send first takes the
 * "Statistics" slot from RequestThrottle and builds a Retrofit service on ApiClient.BASE_URL. It
 * then runs the request on the io scheduler with results on the main thread and gives the slot
 * back in doFinally. Responses and errors are discarded, so callers learn nothing about the
 * outcome.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.entity.RelatedBody
import com.evlarix.Interlocution.entity.TypeBody
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 用户行为统计上报。
 * 包含通用行为事件上报和带关联 ID 的行为事件上报。
 */
class StatisticsReporter {
    /** The instance form of the companion's report (callers write getInstance().reportEvent). */
    fun reportEvent(type: String) = Companion.reportEvent(type)
    /**
     * Forwards to reportRelatedEvent, so the instance form and the companion form send the same
     * request.
     */
    fun report(type: String, relatedId: String) = Companion.reportRelatedEvent(type, relatedId)
    companion object {
        // The class holds no state, so this one synchronized lazy instance behaves exactly like
        // any other instance.
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StatisticsReporter() }

        fun getInstance(): StatisticsReporter {
            return sharedInstance
        }

        /**
         * 上报通用行为事件。
         *
         * @param type 事件类型
         */
        fun reportEvent(type: String) {
            // Both report functions share the key "Statistics", so whatever limit RequestThrottle
            // keeps applies across both kinds of event. A refused event is dropped, not queued.
            if (!RequestThrottle.tryAcquire("Statistics")) return
            val apiClient = ApiClient.instance
            // The service is built on every call so it uses the current ApiClient.BASE_URL,
            // which can change at runtime.
            val service = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            // doFinally runs on completion, error or disposal, so the "Statistics" slot is given
            // back however the request ends.
            service.postForumStatBehaviorType(TypeBody(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { RequestThrottle.release("Statistics") }
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onSuccess(t: JsonObject) {}
                    // Failures are swallowed; a lost statistic is neither retried nor reported.
                    override fun onError(e: MyException) {}
                    override fun onStart() {}
                })
        }

        /**
         * 上报带相关 ID 的行为事件。
         *
         * @param type 行为类型
         * @param relatedId 关联 ID
         */
        fun reportRelatedEvent(type: String, relatedId: String) {
            // The same throttle key as reportEvent, so a plain event and a related event compete
            // for one slot.
            if (!RequestThrottle.tryAcquire("Statistics")) return
            val apiClient = ApiClient.instance
            val service = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            service.postForumStatBehavior(RelatedBody(type, relatedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { RequestThrottle.release("Statistics") }
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onSuccess(t: JsonObject) {}
                    override fun onError(e: MyException) {}
                    override fun onStart() {}
                })
        }
    }
}
