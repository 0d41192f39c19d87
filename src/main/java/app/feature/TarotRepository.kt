/*
 * Loads tarot data from the server and hands it to caller-supplied lambdas on the main thread.
 * Every function builds a fresh Retrofit service on ApiClient.baseUrl, runs the call on the io
 * scheduler and parses the JSON response itself. Each card object becomes a TarotDetailResp
 * through TarotDetailParser. The sign and detail loads are guarded by RequestThrottle under their
 * own keys and release them in doFinally, while the two list loads are not throttled. On failure,
 * loadTarotSign reports false and loadTarotSignLists passes a Pair, while the other two stay
 * silent.
 */
package app.feature

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.api.parser.TarotDetailParser
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 塔罗牌相关数据仓库。
 * 包含塔罗详情加载和塔罗牌签加载功能。
 */
object TarotRepository {
    /**
     * 加载塔罗牌签，status 为 "1" 时回调 true，请求失败时回调 false
     */
    fun loadTarotSign(callback: (Boolean) -> Unit) {
        // If the "TarotSign" key cannot be acquired, the function returns at once and the callback
        // is never called, so callers must not wait on it.
        if (!RequestThrottle.tryAcquire("TarotSign")) return
        val apiClient = ApiClient.instance
        val service = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        service.getTarotSign()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { RequestThrottle.release("TarotSign") }
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    // Only the exact string "1" counts as signed. For example, status "0" or "2"
                    // gives false.
                    callback("1" == t["status"].asString)
                }
                override fun onError(e: MyException) {
                    // A failed request is reported as false, just like an unsigned status.
                    callback(false)
                }
                override fun onStart() {}
            })
    }

    /**
     * 加载塔罗详情
     */
    fun loadTarotDetail(callback: (TarotDetailResp) -> Unit) {
        // Unlike loadTarotSign, a refused throttle or a failed request here leaves the callback
        // uncalled.
        if (!RequestThrottle.tryAcquire("TarotDetail")) return
        val apiClient = ApiClient.instance
        val service = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        service.getTarotDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { RequestThrottle.release("TarotDetail") }
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    // TarotDetailParser works on JSON text, so the whole response object is
                    // serialised back to a string before parsing.
                    val tarotDetailResp = TarotDetailParser().parse(t.toString())!!
                    callback(tarotDetailResp)
                }
                override fun onError(e: MyException) {}
                override fun onStart() {}
            })
    }

    /**
     * The run of days signed in a row (brapi/tarot/list), the latest first, as a list of
     * TarotDetailResp; a failed request hands nothing on.
     */
    fun loadTarotList(callback: (ArrayList<TarotDetailResp>) -> Any?) {
        // No throttle is taken here, so each call sends its own request even while another is
        // still in flight.
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
            .getTarotList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    val days = ArrayList<TarotDetailResp>()
                    // A missing "items" key gives an empty list. For example, three entries give
                    // three TarotDetailResp in the server's order, each parsed by a new parser.
                    t["items"]?.asJsonArray?.forEach { days.add(TarotDetailParser().parse(it.toString())) }
                    // The callback's return value is ignored.
                    callback(days)
                }
                override fun onError(e: MyException) {}
                override fun onStart() {}
            })
    }

    /**
     * The week of daily cards (brapi/tarot/sign/lists: {"sign_day", "today", "items"}): a
     * TarotDetailResp with today's card as signItem (none before signing in today), the weekday as
     * signDay (0 Monday) and the week's cards so far; a failed request gives Pair(false, error).
     */
    fun loadTarotSignLists(callback: (Any) -> Unit) {
        // There is no throttle here either, so repeated calls each send a request and each get
        // their own callback.
        val apiClient = ApiClient.instance
        val service = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        service.getTarotSignLists()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(t: JsonObject) {
                    val week = TarotDetailResp()
                    // A missing "sign_day" defaults to 0, which reads the same as Monday.
                    week.signDay = t["sign_day"]?.asInt ?: 0
                    // signItem is set only when "today" is a JSON object. A JSON null or other
                    // value leaves it at the TarotDetailResp default.
                    t["today"]?.takeIf { it.isJsonObject }?.let { week.signItem = TarotDetailParser().parse(it.toString()) }
                    // Cards are appended to the fresh object's weekSignList in the server's order,
                    // so each call starts with an empty week.
                    t["items"]?.asJsonArray?.forEach { week.weekSignList.add(TarotDetailParser().parse(it.toString())) }
                    callback(week)
                }
                override fun onError(e: MyException) {
                    // The callback takes Any: a TarotDetailResp on success and a Pair of false and
                    // the MyException on failure, so callers must check the type before use.
                    callback(Pair(false, e))
                }
                override fun onStart() {}
            })
    }
}
